package com.PelleVel.CustomerApp.models.promise_pay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The card account created; its id is sent with the payment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCardDetailsResponseData {

    @JsonProperty("id")
    private String id;

    public String getId() {
        return id;
    }
}
