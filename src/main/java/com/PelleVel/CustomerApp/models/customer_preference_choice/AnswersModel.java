/*
 * Reads back the answers a customer has already given, under the same JSON keys as the preference
 * request but with every value as a String, String array or Boolean, so prices and ids arrive as
 * text. Unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswersModel {

    @JsonProperty(value = "how_did_you_hear_about_us")
    private String howDidYouHearAboutUs;
    /**
     * Text, not a number; a caller that wants the numeric bound of the request model must parse
     * it.
     */
    @JsonProperty(value = "min_price")
    private String minPrice;
    @JsonProperty(value = "max_price")
    private String maxPrice;
    /**
     * Arrays of ids as strings, where the request model uses integer lists under property_types
     * and suburbs.
     */
    @JsonProperty(value = "property_types")
    private String[] propertyTypes;
    @JsonProperty(value = "suburbs")
    private String[] suburbs;

    @JsonProperty(value = "why_are_you_here_for")
    private String whyAreYouHereFor;

    /**
     * Boxed, so null means the key was absent, which is distinct from false.
     */
    @JsonProperty(value = "remember_preference")
    private Boolean rememberPrefernce;

    public Boolean getRememberPrefernce() {
        return rememberPrefernce;
    }

    public void setRememberPrefernce(Boolean rememberPrefernce) {
        this.rememberPrefernce = rememberPrefernce;
    }

    public String getWhyAreYouHereFor() {
        return whyAreYouHereFor;
    }

    public void setWhyAreYouHereFor(String whyAreYouHereFor) {
        this.whyAreYouHereFor = whyAreYouHereFor;
    }

    public String[] getSuburbs() {
        return suburbs;
    }

    public void setSuburbs(String[] suburbs) {
        this.suburbs = suburbs;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getHowDidYouHearAboutUs() {
        return howDidYouHearAboutUs;
    }

    public void setHowDidYouHearAboutUs(String howDidYouHearAboutUs) {
        this.howDidYouHearAboutUs = howDidYouHearAboutUs;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String[] getPropertyTypes() {
        return propertyTypes;
    }

    public void setPropertyTypes(String[] propertyTypes) {
        this.propertyTypes = propertyTypes;
    }
}
