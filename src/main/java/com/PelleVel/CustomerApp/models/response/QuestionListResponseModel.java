package com.PelleVel.CustomerApp.models.response;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.survey.SurveyResponseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionListResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private SurveyResponseDataModel data;
}
