/*
 * Body carrying one read flag; it is a primitive, so it is sent as false unless setRead(true) is
 * called.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReadUpdate {

    @JsonProperty("read")
    private boolean read;

    public void setRead(boolean read) {
        this.read = read;
    }
}
