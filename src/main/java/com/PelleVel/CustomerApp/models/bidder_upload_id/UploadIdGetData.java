/*
 * Payload of fetched ID data: a list of IdCard entries under "id_cards" and a separate photo
 * ImageID under "photo". When either key is absent its field stays null, so callers must check for
 * null before iterating or reading it.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadIdGetData {

    @JsonProperty("id_cards")
    private ArrayList<IdCard> idCards;

    @JsonProperty("photo")
    private ImageID photo;

    public ImageID getPhoto() {
        return photo;
    }

    public void setPhoto(ImageID photo) {
        this.photo = photo;
    }

    public ArrayList<IdCard> getIdCards() {
        return idCards;
    }

    public void setIdCards(ArrayList<IdCard> idCards) {
        this.idCards = idCards;
    }
}
