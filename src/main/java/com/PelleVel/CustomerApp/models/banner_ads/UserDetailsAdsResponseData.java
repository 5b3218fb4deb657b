/*
 * Because of NON_NULL, unset fields are left out of the JSON, so a body built for sending carries
 * only what was set. adId is a boxed Integer, so when it is left null it is omitted, whereas an
 * int would always be sent.
 */
package com.PelleVel.CustomerApp.models.banner_ads;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's contact details for a banner ad: read to fill the interest form, and sent back
 * with the ad id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDetailsAdsResponseData {

    /**
     * A single full name, not split into first and last name the way User splits it.
     */
    @JsonProperty("full_name")
    private String fullName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("phone_number")
    private String phoneNumber;

    @JsonProperty("ad_id")
    private Integer adId;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * adId has only a setter: it goes out in requests but cannot be read back after parsing.
     */
    public void setAdId(Integer adId) {
        this.adId = adId;
    }
}
