package com.PelleVel.CustomerApp.models.signup;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the sign-up; only the status and message are read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpResponseModel extends BaseResponseModel {
}
