/*
 * Holds the sign-in result that Jackson parses: the token string and the User object under the
 * user key. Both are read-only through getters and are null when absent.
 */
package com.PelleVel.CustomerApp.models.signin;

import com.PelleVel.CustomerApp.models.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SigninData {

    @JsonProperty("token")
    private String token;

    @JsonProperty("user")
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
