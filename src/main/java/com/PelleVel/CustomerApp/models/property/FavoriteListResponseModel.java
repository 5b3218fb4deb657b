/*
 * Jackson response wrapper that reads the JSON data key into a PropertyListData, the same payload
 * type PropertyListResponseModel uses, and ignores any other unknown keys.
 */
package com.PelleVel.CustomerApp.models.property;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteListResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private PropertyListData data;

    public PropertyListData getData() {
        return data;
    }

    public void setData(PropertyListData data) {
        this.data = data;
    }
}
