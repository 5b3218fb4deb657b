/*
 * Maps a data key to a list of RegStatus entries. The field has no getter or setter, so only
 * Jackson's field access reaches it.
 */
package com.PelleVel.CustomerApp.models.bidder_reg_status;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderRegStatusData {

    @JsonProperty("data")
    private ArrayList<RegStatus> data;
}
