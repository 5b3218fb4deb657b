/*
 * Jackson response wrapper that holds the property list payload under data, plus an
 * android_version string from the same body; unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models.property;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyListResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private PropertyListData data;

    /**
     * Held as the raw string from the response; nothing here parses or compares it.
     */
    @JsonProperty("android_version")
    private String androidVersion;

    public PropertyListData getData() {
        return data;
    }

    public void setData(PropertyListData data) {
        this.data = data;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }
}
