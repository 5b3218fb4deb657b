/*
 * Wraps the shared base response fields with the card token payload under the data key. Unknown
 * keys are ignored, and the payload stays null when data is absent.
 */
package com.PelleVel.CustomerApp.models.bidder_credit_card;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderCreditTokenResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private BidderCreditTokenData data;


    public BidderCreditTokenData getData() {
        return data;
    }

    public void setData(BidderCreditTokenData data) {
        this.data = data;
    }
}
