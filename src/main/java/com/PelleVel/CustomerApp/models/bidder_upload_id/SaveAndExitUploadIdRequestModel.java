package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveAndExitUploadIdRequestModel {

    /**
     * 0 save and exit, 1 next, 2 next when only a co-buyer is involved.
     */
    @JsonProperty("action")
    private int action;

    public void setAction(int action) {
        this.action = action;
    }
}
