/*
 * User has no setter for id or unreadNotificationCount, so those two values come only from JSON
 * that Jackson reads. The other text fields can be edited and written back. id is a primitive, so
 * NON_NULL never leaves it out: a User built locally sends id 0.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user: read from the server, sent back on profile update and kept in the
 * preferences as JSON. Null fields are left out, so a profile update sends no password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User {

    @JsonProperty("id")
    private int id;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("phone_number")
    private String phone;

    @JsonProperty("country_code")
    private String countryCode;

    /**
     * Has a setter but no getter; once set to a non-null value, it appears in every JSON written
     * from this object.
     */
    @JsonProperty("password")
    private String password;

    /**
     * Kept as a string, so a caller must parse it before doing arithmetic with it; a missing key
     * leaves it null.
     */
    @JsonProperty("unread_notification_count")
    private String unreadNotificationCount;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUnreadNotificationCount() {
        return unreadNotificationCount;
    }
}
