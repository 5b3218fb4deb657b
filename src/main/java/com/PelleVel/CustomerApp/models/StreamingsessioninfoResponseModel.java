/*
 * Response envelope whose data holds three strings used to join a session. status and message come
 * from BaseResponseModel, so check isSuccess before using data.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The live video session of an auction: what the viewer needs to join it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamingsessioninfoResponseModel extends BaseResponseModel {

    /**
     * Stays null if the answer has no data key, so read it only after that check.
     */
    @JsonProperty("data")
    private StreamingSessionData data;

    public StreamingSessionData getData() {
        return data;
    }

    /**
     * Being a static nested class, it can be built by Jackson without an outer instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StreamingSessionData {

        @JsonProperty("session_id")
        private String sessionId;

        @JsonProperty("token")
        private String token;

        @JsonProperty("api_key")
        private String apiKey;

        public String getSessionId() {
            return sessionId;
        }

        public String getToken() {
            return token;
        }

        public String getApiKey() {
            return apiKey;
        }
    }
}
