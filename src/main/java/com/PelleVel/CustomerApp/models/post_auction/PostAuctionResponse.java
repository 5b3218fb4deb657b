/*
 * Post-auction response: the base response plus a PostAuctionData payload under the data key,
 * which is null when the key is absent, with a getter and a setter.
 */
package com.PelleVel.CustomerApp.models.post_auction;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostAuctionResponse extends BaseResponseModel {

    @JsonProperty(value = "data")
    private PostAuctionData data;

    public PostAuctionData getData() {
        return data;
    }

    public void setData(PostAuctionData data) {
        this.data = data;
    }
}
