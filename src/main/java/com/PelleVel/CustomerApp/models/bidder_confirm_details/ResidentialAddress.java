/*
 * An address held as five strings with getters and setters. The bidder-confirm models use it as a
 * nested object, and it is the base of the residential-address request and get classes, which add
 * no fields of their own. Changing a key here changes it in all of them.
 */
package com.PelleVel.CustomerApp.models.bidder_confirm_details;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResidentialAddress {

    @JsonProperty("street_address")
    private String streetAddress;

    @JsonProperty("suburb")
    private String suburb;

    @JsonProperty("state")
    private String state;

    /**
     * The postal code is kept as text, so leading zeros survive.
     */
    @JsonProperty("postal_code")
    private String postalCode;

    /**
     * With no NON_NULL rule, any address part left unset is written as null.
     */
    @JsonProperty("country")
    private String country;

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
