/*
 * Wraps UploadIdGetData under the "data" key beside BaseResponseModel's fields. A response without
 * "data" leaves getData returning null, and unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadIdGetResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private UploadIdGetData data;

    public UploadIdGetData getData() {
        return data;
    }

    public void setData(UploadIdGetData data) {
        this.data = data;
    }
}
