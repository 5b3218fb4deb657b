/*
 * Wraps the shared base response fields with a single banner ad taken from the data key. That ad
 * stays null when the key is missing, and unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models.banner_ads;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetBannerAdResponseModal extends BaseResponseModel {

    @JsonProperty("data")
    private BannerAdsData data;

    public BannerAdsData getData() {
        return data;
    }
}
