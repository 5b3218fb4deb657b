/*
 * A stored payment card as read by Jackson: id, masked number, expiry year and month as strings,
 * holder name, card type and a save-for-future flag, plus one field with no JSON annotation.
 * Unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Creditcard {

    /**
     * An absent "id" leaves 0.
     */
    @JsonProperty("id")
    private int id;
    @JsonProperty("masked_number")
    private String maskedNumber;

    /**
     * Holds the "expiry_year" value under the field and accessor name expiryDear. Expiry year and
     * month are both text, so any date check must parse them first.
     */
    @JsonProperty("expiry_year")
    private String expiryDear;

    @JsonProperty("card_account_id")
    private String cardAccountId;

    @JsonProperty("expiry_month")
    private String expiryMonth;

    @JsonProperty("full_name")
    private String fullName;

    @JsonProperty("card_type")
    private String cardType;

    /**
     * Plain boolean, so an absent "save_for_future" reads as false.
     */
    @JsonProperty("save_for_future")
    private boolean saveForFuture;

    private boolean clicked;//local boolean

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    public String getExpiryDear() {
        return expiryDear;
    }

    public void setExpiryDear(String expiryDear) {
        this.expiryDear = expiryDear;
    }

    public String getCardAccountId() {
        return cardAccountId;
    }

    public void setCardAccountId(String cardAccountId) {
        this.cardAccountId = cardAccountId;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public boolean isSaveForFuture() {
        return saveForFuture;
    }

    public void setSaveForFuture(boolean saveForFuture) {
        this.saveForFuture = saveForFuture;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
