/*
 * Holds a card token, the saved credit cards and the cardholder's full name as returned under a
 * response's data key. A missing credit_cards key leaves the list null rather than empty, so
 * callers must check before iterating.
 */
package com.PelleVel.CustomerApp.models.bidder_credit_card;

import com.PelleVel.CustomerApp.models.Creditcard;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderCreditTokenData {

    @JsonProperty("card_token")
    private String token;

    @JsonProperty("credit_cards")
    private ArrayList<Creditcard> creditCards;

    /**
     * Read from the full_name key. There is no setter, so Jackson is the only thing that fills it.
     */
    @JsonProperty("full_name")
    private String cardHolderName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<Creditcard> getCreditCards() {
        return creditCards;
    }

    public void setCreditCards(ArrayList<Creditcard> creditCards) {
        this.creditCards = creditCards;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }
}
