/*
 * Holds a results list of RegStatus entries along with the next and count values. Both of those
 * are kept as raw strings, so no numeric parsing happens here.
 */
package com.PelleVel.CustomerApp.models.bidder_reg_status;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Unlike its sibling models, this class carries no ignore-unknown annotation of its own.
 */
public class BidderResult  extends BaseResponseModel {
    @JsonProperty("next")
    private String next;

    @JsonProperty("results")
    private ArrayList<RegStatus> results;

    @JsonProperty("count")
    private String count;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public ArrayList<RegStatus> getResults() {
        return results;
    }


    public String getCount() {
        return count;
    }

    public void setResults(ArrayList<RegStatus> results) {
        this.results = results;
    }

}
