/*
 * Outer request body that nests one UploadIDRequestData under "id_cards". Although the key is
 * plural, it holds a single object, so the JSON value is an object and not an array.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadIdRequestModel {

    @JsonProperty("id_cards")
    private UploadIDRequestData idCards;

    public UploadIDRequestData getIdCards() {
        return idCards;
    }

    public void setIdCards(UploadIDRequestData idCards) {
        this.idCards = idCards;
    }
}
