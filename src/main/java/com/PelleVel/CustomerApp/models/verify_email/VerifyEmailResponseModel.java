/*
 * Declares no members, so it carries only what BaseResponseModel defines.
 */
package com.PelleVel.CustomerApp.models.verify_email;

import com.PelleVel.CustomerApp.models.BaseResponseModel;

public class VerifyEmailResponseModel extends BaseResponseModel {
}
