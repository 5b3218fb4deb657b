package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Envelope of every answer of the server: status "ok" on success, otherwise message says why.
 * Unknown keys (such as "data" on calls typed with this class) are ignored, here and in the
 * subclasses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponseModel {

    @JsonProperty("status")
    private String status;

    @JsonProperty("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return "ok".equalsIgnoreCase(status);
    }
}
