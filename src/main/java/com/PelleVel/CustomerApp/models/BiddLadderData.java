/*
 * Payload of the bid ladder response: the list of BidLadderItem entries, a list of Currency rates
 * and three integer status codes, read by Jackson from snake_case keys.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BiddLadderData {

    /**
     * Both lists stay null, not empty, when their key is absent from the JSON, so callers check
     * for null before iterating.
     */
    @JsonProperty("bid_ladder")
    private ArrayList<BidLadderItem> bids;

    @JsonProperty("currency_rates")
    private ArrayList<Currency> currencyList;

    /**
     * The three status codes default to 0 when absent, which cannot be told apart from an explicit
     * 0.
     */
    @JsonProperty("auction_status")
    private int auctionStatus;

    @JsonProperty("aip_status")
    private int aipStatus;

    @JsonProperty("asp_status")
    private int aspStatus;

    public ArrayList<BidLadderItem> getBids() {
        return bids;
    }

    public void setBids(ArrayList<BidLadderItem> bids) {
        this.bids = bids;
    }

    public ArrayList<Currency> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(ArrayList<Currency> currencyList) {
        this.currencyList = currencyList;
    }

    public int getAuctionStatus() {
        return auctionStatus;
    }

    public void setAuctionStatus(int auctionStatus) {
        this.auctionStatus = auctionStatus;
    }

    public int getAipStatus() {
        return aipStatus;
    }

    public void setAipStatus(int aipStatus) {
        this.aipStatus = aipStatus;
    }

    public int getAspStatus() {
        return aspStatus;
    }

    public void setAspStatus(int aspStatus) {
        this.aspStatus = aspStatus;
    }
}
