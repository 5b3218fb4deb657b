/*
 * Past auction results response: the base response plus the page read from the data key, exposed
 * through a getter with no setter.
 */
package com.PelleVel.CustomerApp.models.past_auction_results;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PastAuctionResultsResponseModel extends BaseResponseModel {

    @JsonProperty(value = "data")
    private PastAuctionResultsData resultsData;

    public PastAuctionResultsData getResultsData() {
        return resultsData;
    }
}
