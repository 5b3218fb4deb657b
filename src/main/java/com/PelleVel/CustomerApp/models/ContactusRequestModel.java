/*
 * Body of a contact-us request, filled through setters and written to JSON by Jackson from the
 * annotated private fields, since there are no getters. With NON_NULL, any text field left unset
 * is left out of the body. requesterType is a primitive int, so it is always sent and is 0 unless
 * set.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Ignoring unknown keys only matters if this class is ever read from JSON, because it is only ever
 * filled through setters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ContactusRequestModel {

    /**
     * 0 buyer, 1 vendor, 2 agent.
     */
    @JsonProperty("requester_type")
    private int requesterType;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("phone_number")
    private String phoneNumber;

    @JsonProperty("agency_name")
    private String agencyName;

    @JsonProperty("message")
    private String message;

    /**
     * There is no range check, so a value outside 0 to 2 is sent unchanged.
     */
    public void setRequesterType(int requesterType) {
        this.requesterType = requesterType;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
