/*
 * Jackson response wrapper: the "data" key is read into an AuctionStatus, shared fields come from
 * BaseResponseModel, and unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionStatusResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private AuctionStatus data;

    public AuctionStatus getData() {
        return data;
    }

    public void setData(AuctionStatus data) {
        this.data = data;
    }
}
