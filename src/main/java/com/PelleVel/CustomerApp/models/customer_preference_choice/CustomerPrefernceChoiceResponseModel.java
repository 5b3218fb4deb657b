/*
 * Envelope that adds a typed data payload to the status and message of BaseResponseModel; data
 * stays null when the key is missing, so check isSuccess first.
 */
package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerPrefernceChoiceResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private DataModel data;

    public DataModel getData() {
        return data;
    }
}
