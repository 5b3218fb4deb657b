/*
 * DocuSign response: the base response fields plus a PostAuctionDocuSignData object read from the
 * data key, which stays null if that key is missing.
 */
package com.PelleVel.CustomerApp.models.post_auction;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostAuctionDocuSignResponse extends BaseResponseModel{

    @JsonProperty(value = "data")
    private PostAuctionDocuSignData data;

    public PostAuctionDocuSignData getData() {
        return data;
    }

    public void setData(PostAuctionDocuSignData data) {
        this.data = data;
    }
}
