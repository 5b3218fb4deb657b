/*
 * Response that adds one IdCard, read from the "id_cards" key, to the fields inherited from
 * BaseResponseModel.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UploadIdResponseModel extends BaseResponseModel {

    @JsonProperty("id_cards")
    private IdCard idCards;

    public IdCard getIdCards() {
        return idCards;
    }

    public void setIdCards(IdCard idCards) {
        this.idCards = idCards;
    }
}
