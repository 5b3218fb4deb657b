/*
 * Forms the sign-in request body. Callers set username and password, and Jackson writes them under
 * those keys. The class has no getters, so the values leave it only through serialization.
 */
package com.PelleVel.CustomerApp.models.signin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInRequestModel {

    @JsonProperty("username")
    private String username;

    @JsonProperty("password")
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
