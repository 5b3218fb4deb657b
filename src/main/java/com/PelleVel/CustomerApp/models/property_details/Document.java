/*
 * A titled file entry that Jackson parses from the title and path keys. Unknown keys are ignored,
 * absent ones stay null, and the values are read only through getters.
 */
package com.PelleVel.CustomerApp.models.property_details;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Document implements Serializable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("path")
    private String path;

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
