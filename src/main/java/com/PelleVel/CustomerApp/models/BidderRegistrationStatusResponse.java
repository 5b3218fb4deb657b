/*
 * Jackson response wrapper: the "data" key is parsed into BidderRegistrationStatusData, shared
 * fields come from BaseResponseModel, and unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderRegistrationStatusResponse extends BaseResponseModel {

    @JsonProperty("data")
    private BidderRegistrationStatusData data;

    public BidderRegistrationStatusData getData() {
        return data;
    }

    public void setData(BidderRegistrationStatusData data) {
        this.data = data;
    }
}
