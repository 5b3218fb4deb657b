/*
 * Wraps the shared base response fields with the bidder confirm payload under the data key.
 * Unknown keys are ignored, and the payload is null when data is missing.
 */
package com.PelleVel.CustomerApp.models.bidder_confirm_details;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderConfirmDetailsGetResponse extends BaseResponseModel {

    @JsonProperty("data")
    private BidderConfirmGetdata data;



    public BidderConfirmGetdata getData() {
        return data;
    }

    public void setData(BidderConfirmGetdata data) {
        this.data = data;
    }
}
