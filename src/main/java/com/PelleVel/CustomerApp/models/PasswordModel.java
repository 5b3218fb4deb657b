/*
 * Request body for a password change, built once through its constructor from the new and the
 * current password.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL drops any key whose value is null, so passing null for oldPassword sends only
 * new_password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PasswordModel {

    @JsonProperty("new_password")
    private String newPassword;

    @JsonProperty("password")
    private String oldPassword;

    public PasswordModel(String newPassword, String oldPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }
}
