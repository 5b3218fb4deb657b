/*
 * Request body with one flag telling the server whether to reuse saved information. As a primitive
 * boolean it defaults to false, so an unset request carries use_saved_info as false.
 */
package com.PelleVel.CustomerApp.models.bidder_confirm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AskForUserSavedInfoRequestModel {

    @JsonProperty("use_saved_info")
    private boolean useSavedInfo;

    public boolean isUseSavedInfo() {
        return useSavedInfo;
    }

    public void setUseSavedInfo(boolean useSavedInfo) {
        this.useSavedInfo = useSavedInfo;
    }
}
