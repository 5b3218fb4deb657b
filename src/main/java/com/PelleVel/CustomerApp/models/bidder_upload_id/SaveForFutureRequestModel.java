/*
 * Request body with one boolean written under "save_for_future". A new instance defaults to false,
 * so the flag must be set before sending to send true.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveForFutureRequestModel {
    @JsonProperty("save_for_future")
    private boolean saveForFuture;

    public boolean isSaveForFuture() {
        return saveForFuture;
    }

    public void setSaveForFuture(boolean saveForFuture) {
        this.saveForFuture = saveForFuture;
    }
}
