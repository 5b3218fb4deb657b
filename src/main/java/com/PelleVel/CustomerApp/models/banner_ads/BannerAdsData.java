/*
 * Holds one banner ad read from JSON. It carries an id, image and logo links, a click link, a
 * position, an extension string and three title-and-description wording blocks for the popup,
 * success and auction popup texts. There are no setters, so values arrive only through Jackson
 * writing the annotated fields.
 */
package com.PelleVel.CustomerApp.models.banner_ads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, and on serialization any field still null is left out. Every
 * field is a wrapper or object type, so each one stays null when its key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BannerAdsData {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("has_popup")
    private Boolean hasPopup;
    @JsonProperty("image_url")
    private String adImageUrl;
    @JsonProperty("logo_url")
    private String logoUrl;
    @JsonProperty("click_url")
    private String clickUrl;
    @JsonProperty("position")
    private Integer position;
    @JsonProperty("extension")
    private String extension;
    @JsonProperty("popup_wording")
    private TitleDescriptionData popupWording;
    @JsonProperty("success_wording")
    private TitleDescriptionData successWording;
    @JsonProperty("auction_popup_wording")
    private TitleDescriptionData auctionPopupWording;

    public Integer getId() {
        return id;
    }

    /**
     * Returns null, not false, when the has_popup key was missing, so unboxing the result directly
     * can throw.
     */
    public Boolean getHasPopup() {
        return hasPopup;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public Integer getPosition() {
        return position;
    }

    public String getExtension() {
        return extension;
    }

    public TitleDescriptionData getPopupWording() {
        return popupWording;
    }

    public TitleDescriptionData getSuccessWording() {
        return successWording;
    }

    public TitleDescriptionData getAuctionPopupWording() {
        return auctionPopupWording;
    }

    /**
     * Returns the value read from the logo_url key.
     */
    public String getAdLogoUrl() {
        return logoUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
