/*
 * Reuses QuestionListResponseModel unchanged under its own type, adding no members.
 */
package com.PelleVel.CustomerApp.models.response;

public class UserPreferenceGetResponseModel extends QuestionListResponseModel {
}
