/*
 * Wraps the shared base response fields with the co-bidder payload found under the data key.
 * Unknown keys are ignored, and the payload stays null if data is missing.
 */
package com.PelleVel.CustomerApp.models.bidder_cobidder;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoBidderGetResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private CoBidderGetResponseData data;


    public CoBidderGetResponseData getData() {
        return data;
    }

    public void setData(CoBidderGetResponseData data) {
        this.data = data;
    }
}
