/*
 * Email verification response that adds nothing to the base response model.
 */
package com.PelleVel.CustomerApp.models.email_verification;

import com.PelleVel.CustomerApp.models.BaseResponseModel;

public class EmailVerificationResponseModel extends BaseResponseModel {

}
