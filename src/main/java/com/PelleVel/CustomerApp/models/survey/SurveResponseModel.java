package com.PelleVel.CustomerApp.models.survey;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private SurveyResponseDataModel data;
}
