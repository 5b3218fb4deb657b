/*
 * Body holding a co-bidder flag and an email hash. coBidder is a primitive, so it is sent as false
 * unless set, and an unset hash goes out as null.
 */
package com.PelleVel.CustomerApp.models.bidder_confirm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AcceptBidderRequestModel {

    @JsonProperty("co_bidder")
    private boolean coBidder;

    @JsonProperty("email_hash")
    private String emailHash;

    public void setCoBidder(boolean coBidder) {
        this.coBidder = coBidder;
    }

    public void setEmailHash(String emailHash) {
        this.emailHash = emailHash;
    }
}
