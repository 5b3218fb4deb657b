package com.PelleVel.CustomerApp.models.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyMainQuestionModel {

    @JsonProperty("id")
    private int id;

    @JsonProperty("question")
    private String question;

    @JsonProperty("choices")
    private ArrayList<SurveyChoiceModel> choices;
}
