/*
 * Jackson fills the five private string fields from the snake_case keys named on them, and unknown
 * keys are ignored. Only getters are offered, so a parsed agent is read-only to other code.
 * Serializable lets it go through Java serialization whole.
 */
package com.PelleVel.CustomerApp.models.property;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An agent or auctioneer of an auction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactAgent implements Serializable {

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("phone_number")
    private String phoneNumber;

    /**
     * profile_photo is kept as a plain string, and nothing here checks its form.
     */
    @JsonProperty("profile_photo")
    private String profilePhoto;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }
}
