/*
 * One post-auction document: a numeric id and signed status, a name and a hash id, each under its
 * snake_case JSON key, with unknown keys ignored.
 */
package com.PelleVel.CustomerApp.models.post_auction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostAuctionDocument {

    /**
     * Both ints are primitive, so a missing id or signed_status reads as 0, which cannot be told
     * apart from a 0 that was sent.
     */
    @JsonProperty(value = "id")
    private int id;

    @JsonProperty(value = "signed_status")
    private int signedStatus;

    @JsonProperty(value = "name")
    private String name;

    @JsonProperty(value = "hash_id")
    private String hashId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSignedStatus() {
        return signedStatus;
    }

    public void setSignedStatus(int signedStatus) {
        this.signedStatus = signedStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }
}
