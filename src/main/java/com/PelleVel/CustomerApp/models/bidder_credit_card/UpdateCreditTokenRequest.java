/*
 * Request body that picks a card account, says whether to keep it for later and names a saved
 * card. Setters fill it before it is serialized.
 */
package com.PelleVel.CustomerApp.models.bidder_credit_card;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Null fields are dropped on serialization, but only cardAccountId can be null. saveForFuture and
 * savedCardId are primitives, so they are always written, as false and 0 when never set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateCreditTokenRequest {

    @JsonProperty("card_account_id")
    private String cardAccountId;

    @JsonProperty("save_for_future")
    private boolean saveForFuture;

    @JsonProperty("saved_card_id")
    private int savedCardId;

    public String getCardAccountId() {
        return cardAccountId;
    }

    public void setCardAccountId(String cardAccountId) {
        this.cardAccountId = cardAccountId;
    }

    public boolean isSaveForFuture() {
        return saveForFuture;
    }

    public void setSaveForFuture(boolean saveForFuture) {
        this.saveForFuture = saveForFuture;
    }

    public int getSavedCardId() {
        return savedCardId;
    }

    public void setSavedCardId(int savedCardId) {
        this.savedCardId = savedCardId;
    }
}
