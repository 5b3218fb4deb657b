/*
 * Adds the data key to the fields of BaseResponseModel, and Jackson maps it into a Data object of
 * this package. Unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models.property_search;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertySearchResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
