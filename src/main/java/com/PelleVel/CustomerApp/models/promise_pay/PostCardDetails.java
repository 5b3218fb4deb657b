/*
 * Body holding card details, filled through setters. With no NON_NULL rule, every field is written
 * and any unset one goes out as null, so a body with only cardToken set still carries null number,
 * cvv and expiry keys.
 */
package com.PelleVel.CustomerApp.models.promise_pay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCardDetails {

    @JsonProperty("full_name")
    private String fullName;

    @JsonProperty("number")
    private String number;

    /**
     * "MM".
     */
    @JsonProperty("expiry_month")
    private String expiryMonth;

    /**
     * "yyyy".
     */
    @JsonProperty("expiry_year")
    private String expiryYear;

    @JsonProperty("cvv")
    private String cvv;

    @JsonProperty("card_token")
    private String cardToken;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Nothing here pads the month, so "3" is sent as "3", not "03".
     */
    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }
}
