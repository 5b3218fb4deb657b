/*
 * Holds the customer's preference answers in the shape sent as a JSON request body, with each
 * field bound by Jackson to a snake_case key and unknown keys skipped on reading. Choices are
 * carried as integer ids, and the price bounds are plain ints.
 */
package com.PelleVel.CustomerApp.models.customer_preference;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerPreferenceRequestModel {

    /**
     * Boxed, so an absent key stays null, unlike the int fields below, which read as 0 when
     * missing.
     */
    @JsonProperty(value = "how_did_you_hear_about_us")
    private Integer howDidYouHearAboutUs;

    @JsonProperty(value = "min_price")
    private int minPrice;

    @JsonProperty(value = "max_price")
    private int maxPrice;

    @JsonProperty(value = "property_types")
    private List<Integer> properties;

    /**
     * Has no annotation, so its key is the field and accessor name suburbs.
     */
    private List<Integer> suburbs;

    @JsonProperty(value = "why_are_you_here_for")
    private int whyAreYouHereFor;

    /**
     * Primitive, so a missing key reads as false.
     */
    @JsonProperty(value = "remember_preference")
    private boolean shouldRememberPrefernce;

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getWhyAreYouHereFor() {
        return whyAreYouHereFor;
    }

    public void setWhyAreYouHereFor(int whyAreYouHereFor) {
        this.whyAreYouHereFor = whyAreYouHereFor;
    }

    /**
     * These accessor names spell the JSON key rather than the field name, yet they read and write
     * the same field.
     */
    public Integer getHow_did_you_hear_about_us() {
        return howDidYouHearAboutUs;
    }

    public void setHow_did_you_hear_about_us(Integer how_did_you_hear_about_us) {
        this.howDidYouHearAboutUs = how_did_you_hear_about_us;
    }

    public List<Integer> getSuburbs() {
        return suburbs;
    }

    public void setSuburbs(List<Integer> suburbs) {
        this.suburbs = suburbs;
    }

    public List<Integer> getProperties() {
        return properties;
    }

    public void setProperties(List<Integer> properties) {
        this.properties = properties;
    }

    public boolean isShouldRememberPrefernce() {
        return shouldRememberPrefernce;
    }

    public void setShouldRememberPrefernce(boolean shouldRememberPrefernce) {
        this.shouldRememberPrefernce = shouldRememberPrefernce;
    }
}
