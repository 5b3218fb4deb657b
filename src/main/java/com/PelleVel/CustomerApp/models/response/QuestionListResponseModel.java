/*
 * Declares no fields of its own: Jackson reads only what BaseResponseModel maps and skips every
 * other key.
 */
package com.PelleVel.CustomerApp.models.response;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionListResponseModel extends BaseResponseModel {
}
