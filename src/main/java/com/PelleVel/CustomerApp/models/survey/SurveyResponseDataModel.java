/*
 * Maps the JSON lists "common" and "main" onto two private lists of question models, ignoring
 * unknown keys; the class declares no accessors.
 */
package com.PelleVel.CustomerApp.models.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyResponseDataModel {

    @JsonProperty("common")
    private ArrayList<SurveyCommonQuestionModel> commonQuestions;
    @JsonProperty("main")
    private ArrayList<SurveyMainQuestionModel> mainQuestions;
}
