/*
 * Maps the JSON keys user, is_bidder, auction, co_bidder and favourite_property_id onto fields
 * through Jackson annotations, ignoring any other keys; each field has plain accessors.
 */
package com.PelleVel.CustomerApp.models.signup;

import com.PelleVel.CustomerApp.models.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpRequestModel {
    @JsonProperty("user")
    private User user;
    /**
     * A primitive, so it is false whenever the key is absent or the setter is never called.
     */
    @JsonProperty("is_bidder")
    private boolean isBidder;
    /**
     * Keyed "auction" in JSON; as an int it reads 0, not null, when never set.
     */
    @JsonProperty("auction")
    private int auctionId;
    @JsonProperty("co_bidder")
    private String coBidderHash;
    @JsonProperty("favourite_property_id")
    private String favouritePropertyId;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * getIsBidder/setIsBidder and isBidder/setBidder both read and write the same isBidder field,
     * so either pair gives the same value.
     */
    public boolean getIsBidder() {
        return isBidder;
    }

    public void setIsBidder(boolean isBidder) {
        this.isBidder = isBidder;
    }

    public int getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
    }

    public boolean isBidder() {
        return isBidder;
    }

    public void setBidder(boolean bidder) {
        isBidder = bidder;
    }

    public String getCoBidderHash() {
        return coBidderHash;
    }

    public void setCoBidderHash(String coBidderHash) {
        this.coBidderHash = coBidderHash;
    }

    public String getFavouritePropertyId() {
        return favouritePropertyId;
    }

    public void setFavouritePropertyId(String favouritePropertyId) {
        this.favouritePropertyId = favouritePropertyId;
    }


}
