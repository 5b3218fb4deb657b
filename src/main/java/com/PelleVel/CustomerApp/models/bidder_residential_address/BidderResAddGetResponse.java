/*
 * Jackson model for a response that adds a single "data" object of type BidderResAddGetData to the
 * fields inherited from BaseResponseModel. JSON keys unknown to the class are skipped on read.
 */
package com.PelleVel.CustomerApp.models.bidder_residential_address;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderResAddGetResponse extends BaseResponseModel {

    @JsonProperty("data")
    private BidderResAddGetData data;

    public BidderResAddGetData getData() {
        return data;
    }

    public void setData(BidderResAddGetData data) {
        this.data = data;
    }
}
