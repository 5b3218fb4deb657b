/*
 * Wraps a sign-in reply: BaseResponseModel's fields plus one SigninData object, read by Jackson
 * while unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models.signin;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInResponseModel extends BaseResponseModel {


    /**
     * The JSON key is "data" but the field is signinData; this annotation is what links the two.
     */
    @JsonProperty("data")
    private SigninData signinData;

    public SigninData getSigninData() {
        return signinData;
    }

    public void setSigninData(SigninData signinData) {
        this.signinData = signinData;
    }


}
