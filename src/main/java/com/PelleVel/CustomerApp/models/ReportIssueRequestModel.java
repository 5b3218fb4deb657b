/*
 * Body of an issue report, in which the issue code is kept as a string, not an int.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportIssueRequestModel {

    /**
     * "0" objectionable content, "1" technical issue.
     */
    @JsonProperty("issue")
    private String issue;

    @JsonProperty("description")
    private String description;

    /**
     * No check is made here: any string is sent as given, and a null goes out as a JSON null.
     */
    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
