/*
 * Jackson response model whose payload sits under the JSON key card_accounts; unknown keys are
 * skipped rather than failing, and getData is the only way to read the payload.
 */
package com.PelleVel.CustomerApp.models.promise_pay;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCardDetailsResponse extends BaseResponseModel {

    @JsonProperty("card_accounts")
    private PostCardDetailsResponseData data;

    public PostCardDetailsResponseData getData() {
        return data;
    }
}
