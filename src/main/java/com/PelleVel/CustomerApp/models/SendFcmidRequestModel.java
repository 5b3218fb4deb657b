/*
 * Body pairing device_id with fcm_token; either one left unset is sent as a JSON null, since no
 * NON_NULL rule applies.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendFcmidRequestModel {

    @JsonProperty("device_id")
    private String device_id;

    @JsonProperty("fcm_token")
    private String fcmToken;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
