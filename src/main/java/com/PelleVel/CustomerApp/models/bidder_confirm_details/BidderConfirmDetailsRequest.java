/*
 * Body sent when confirming a bidder's personal details, built through setters only. The two
 * booleans and action are primitives and are always sent, defaulting to false and 0, so leaving
 * action unset means save and exit. With no NON_NULL rule, unset strings and residentialAddress go
 * out as JSON null.
 */
package com.PelleVel.CustomerApp.models.bidder_confirm_details;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderConfirmDetailsRequest {

    @JsonProperty("non_bidding_buyer")
    private boolean nonBiddingBuyer;

    /**
     * 1 next, 0 save and exit.
     */
    @JsonProperty("action")
    private int action;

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

    /**
     * Even when this is true, residentialAddress is still sent if it was set; nothing here clears
     * it, so keeping the two consistent is up to the caller.
     */
    @JsonProperty("address_same_as_primary")
    private boolean addressSameAsPrimary;

    @JsonProperty("residential_address")
    private ResidentialAddress residentialAddress;

    public void setNonBiddingBuyer(boolean nonBiddingBuyer) {
        this.nonBiddingBuyer = nonBiddingBuyer;
    }

    /**
     * Any int is accepted, and values other than 0 and 1 are sent unchanged.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddressSameAsPrimary(boolean addressSameAsPrimary) {
        this.addressSameAsPrimary = addressSameAsPrimary;
    }

    public void setResidentialAddress(ResidentialAddress residentialAddress) {
        this.residentialAddress = residentialAddress;
    }
}
