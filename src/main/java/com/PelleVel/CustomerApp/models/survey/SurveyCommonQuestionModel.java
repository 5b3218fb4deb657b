/*
 * Has no fields, so Jackson ignores every key and yields an empty instance.
 */
package com.PelleVel.CustomerApp.models.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyCommonQuestionModel {
}
