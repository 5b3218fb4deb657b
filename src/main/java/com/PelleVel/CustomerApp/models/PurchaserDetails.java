/*
 * Details of a purchaser in JSON form, read and written through plain getters and setters. With no
 * NON_NULL rule, any unset text field is written as null rather than left out, and unknown keys in
 * a response are ignored.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaserDetails {

    @JsonProperty("nature_of_authority")
    private String natureOfAuthority;

    @JsonProperty("name")
    private String name;

    /**
     * Kept as text with no check here, so leading zeros or spaces pass through unchanged.
     */
    @JsonProperty("abn_or_acn")
    private String abnOrAcn;

    @JsonProperty("address")
    private String address;

    @JsonProperty("email")
    private String email;

    public String getNatureOfAuthority() {
        return natureOfAuthority;
    }

    public void setNatureOfAuthority(String natureOfAuthority) {
        this.natureOfAuthority = natureOfAuthority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbnOrAcn() {
        return abnOrAcn;
    }

    public void setAbnOrAcn(String abnOrAcn) {
        this.abnOrAcn = abnOrAcn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
