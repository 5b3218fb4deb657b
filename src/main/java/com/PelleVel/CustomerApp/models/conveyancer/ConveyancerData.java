/*
 * Read-only data that uses the same keys as ConveyancerAPIRequest, plus is_signing_complete. name
 * defaults to "", so getName is not null when the key is missing and callers can test isEmpty
 * directly. An explicit JSON null still overwrites it with null.
 */
package com.PelleVel.CustomerApp.models.conveyancer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The conveyancer a winner named. An empty name means none is saved yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConveyancerData implements Serializable {

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("email")
    private String email;

    @JsonProperty("address")
    private String address;

    @JsonProperty("phone_number")
    private String phoneNumber;

    @JsonProperty("country_code")
    private String countryCode;

    /**
     * A primitive, so a missing key reads as false.
     */
    @JsonProperty("is_signing_complete")
    private boolean signingComplete;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isSigningComplete() {
        return signingComplete;
    }
}
