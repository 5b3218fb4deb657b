/*
 * Binds the JSON keys id and question to two private fields through Jackson annotations, skipping
 * other keys; it declares no accessors.
 */
package com.PelleVel.CustomerApp.models.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyChoiceModel {

    @JsonProperty("id")
    private int id;
    @JsonProperty("question")
    private String question;
}
