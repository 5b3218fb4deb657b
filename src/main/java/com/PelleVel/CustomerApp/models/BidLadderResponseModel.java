/*
 * Jackson response wrapper whose "data" key is read into a BiddLadderData; shared fields come from
 * BaseResponseModel and unknown keys are skipped.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidLadderResponseModel extends BaseResponseModel{

@JsonProperty("data")
    private BiddLadderData data;

    public BiddLadderData getData() {
        return data;
    }

    public void setData(BiddLadderData data) {
        this.data = data;
    }
}
