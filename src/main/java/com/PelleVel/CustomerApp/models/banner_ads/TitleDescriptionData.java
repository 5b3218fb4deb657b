/*
 * Title, description and message text read from JSON, with no setters. The class is Serializable
 * and all its fields are strings, so it can be put into a Bundle or an Intent extra.
 */
package com.PelleVel.CustomerApp.models.banner_ads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleDescriptionData implements Serializable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("message")
    private String message;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }
}
