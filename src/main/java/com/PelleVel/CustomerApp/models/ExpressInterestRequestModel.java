/*
 * JSON body holding one free-text comment; with no NON_NULL rule, an unset comment is sent as a
 * JSON null.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpressInterestRequestModel {

    @JsonProperty("comment")
    private String comment;

    public void setComment(String comment) {
        this.comment = comment;
    }
}
