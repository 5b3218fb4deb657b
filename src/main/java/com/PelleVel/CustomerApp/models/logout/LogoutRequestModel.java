/*
 * Logout request body carrying a single string under the fcm_token key; unknown keys are ignored
 * when it is read.
 */
package com.PelleVel.CustomerApp.models.logout;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LogoutRequestModel {

    @JsonProperty(value = "fcm_token")
    private String fcmFoken;

    public String getFcmFoken() {
        return fcmFoken;
    }

    public void setFcmFoken(String fcmFoken) {
        this.fcmFoken = fcmFoken;
    }
}
