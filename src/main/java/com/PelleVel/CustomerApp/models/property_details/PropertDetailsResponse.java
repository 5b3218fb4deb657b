/*
 * Holds a Jackson-read response that adds one Property object, taken from the JSON key "data", to
 * whatever BaseResponseModel already carries.
 */
package com.PelleVel.CustomerApp.models.property_details;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.property.Property;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, so extra server fields do not make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertDetailsResponse extends BaseResponseModel {
    @JsonProperty("data")
    private Property data;

    public Property getData() {
        return data;
    }

    public void setData(Property data) {
        this.data = data;
    }
}
