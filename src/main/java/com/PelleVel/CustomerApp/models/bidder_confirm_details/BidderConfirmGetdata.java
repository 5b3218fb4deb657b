/*
 * Read-only personal details returned by the server, exposed through getters only. They hold two
 * addresses, the buyer's own and the primary bidder's, together with flags that say which role
 * applies and whether the two addresses are the same.
 */
package com.PelleVel.CustomerApp.models.bidder_confirm_details;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Personal details saved for a registration. The flags are boxed: null means not sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderConfirmGetdata {

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("middle_name")
    private String middleName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("mobile")
    private String mobile;

    @JsonProperty("residential_address")
    private ResidentialAddress residentialAddress;

    /**
     * True for the primary buyer, false for a secondary buyer.
     */
    @JsonProperty("primary_agent")
    private Boolean primaryAgent;

    /**
     * Reuses ResidentialAddress for the primary bidder, so both addresses are read with the same
     * keys.
     */
    @JsonProperty("primary_bidder_address")
    private ResidentialAddress primaryBidderAddress;

    @JsonProperty("address_same_as_primary")
    private Boolean addressSameAsPrimary;

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMobile() {
        return mobile;
    }

    public ResidentialAddress getResidentialAddress() {
        return residentialAddress;
    }

    public Boolean getPrimaryAgent() {
        return primaryAgent;
    }

    public ResidentialAddress getPrimaryBidderAddress() {
        return primaryBidderAddress;
    }

    /**
     * Returns a boxed Boolean that may be null; unboxing it in an if, or assigning it to a
     * boolean, throws NullPointerException, so compare with Boolean.TRUE.equals instead.
     */
    public Boolean getAddressSameAsPrimary() {
        return addressSameAsPrimary;
    }
}
