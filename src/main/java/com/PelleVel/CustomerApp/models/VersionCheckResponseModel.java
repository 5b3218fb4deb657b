/*
 * Maps a response whose data key holds a VersionCheckData object, exposed through a getter and
 * setter; the getter returns null when the key is absent.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionCheckResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private VersionCheckData data;

    public VersionCheckData getData() {
        return data;
    }

    public void setData(VersionCheckData data) {
        this.data = data;
    }
}
