/*
 * Pairs the shared base response fields with the user-details ad payload under the data key.
 * Unknown keys are ignored, and the setter lets code replace the payload after parsing.
 */
package com.PelleVel.CustomerApp.models.banner_ads;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUserDetailsAdsResponse extends BaseResponseModel {
    @JsonProperty("data")
    private UserDetailsAdsResponseData data;

    public UserDetailsAdsResponseData getData() {
        return data;
    }

    public void setData(UserDetailsAdsResponseData data) {
        this.data = data;
    }
}
