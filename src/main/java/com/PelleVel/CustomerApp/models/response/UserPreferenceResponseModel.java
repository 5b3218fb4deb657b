/*
 * Declares no members, so it carries only what BaseResponseModel defines.
 */
package com.PelleVel.CustomerApp.models.response;

import com.PelleVel.CustomerApp.models.BaseResponseModel;

public class UserPreferenceResponseModel extends BaseResponseModel {
}
