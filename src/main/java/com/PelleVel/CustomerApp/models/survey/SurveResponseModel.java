/*
 * Carries only the fields of BaseResponseModel, and any other key in the JSON is ignored.
 */
package com.PelleVel.CustomerApp.models.survey;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveResponseModel extends BaseResponseModel {
}
