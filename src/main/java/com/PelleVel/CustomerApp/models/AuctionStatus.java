package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 0 live or viewable, 1 cancelled, 2 not viewable now (the response message says why).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionStatus {

    @JsonProperty("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
