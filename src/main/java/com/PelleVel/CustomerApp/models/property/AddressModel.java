/*
 * Holds a street address that Jackson reads from JSON. Each of its six string fields is filled
 * from the snake_case key named on it. The class has only getters and the default constructor, so
 * callers read the parsed values and never change them.
 */
package com.PelleVel.CustomerApp.models.property;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A JSON key that matches no field is skipped instead of failing the read, and a key that is
 * absent leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressModel implements Serializable {

    @JsonProperty("unit_number")
    private String unitNumber;

    @JsonProperty("street_number")
    private String streetNumber;

    @JsonProperty("street_name")
    private String streetName;

    @JsonProperty("suburb")
    private String suburb;

    @JsonProperty("state_code")
    private String stateCode;

    @JsonProperty("postal_code")
    private String postalCode;

    public String getUnitNumber() {
        return unitNumber;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
