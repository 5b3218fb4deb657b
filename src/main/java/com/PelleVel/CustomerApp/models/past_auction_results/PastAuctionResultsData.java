/*
 * One page of past auction results: a count, next and previous strings, and the properties listed
 * under the results key. The accessors are getters only.
 */
package com.PelleVel.CustomerApp.models.past_auction_results;

import com.PelleVel.CustomerApp.models.property.Property;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PastAuctionResultsData {

    /**
     * These three take their JSON keys from the field names.
     */
    private int count;
    private String next;
    private String previous;

    @JsonProperty(value = "results")
    List<Property> propertyList;

    public int getCount() {
        return count;
    }

    public List<Property> getPropertyList() {
        return propertyList;
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }
}
