package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A currency the bids can be shown in, with its rate against AUD.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Currency {

    @JsonProperty("currency")
    private String currency;

    @JsonProperty("forex_rate")
    private double forexRate;

    public String getCurrency() {
        return currency;
    }

    public double getForexRate() {
        return forexRate;
    }
}
