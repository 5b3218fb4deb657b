/*
 * Carries the co-bidder's name and email plus a purchaser details object, each bound to its
 * snake_case JSON key. Getters and setters let the values be read after parsing or filled in by
 * hand. Keys not declared here are skipped, and an absent key leaves its field null.
 */
package com.PelleVel.CustomerApp.models.bidder_cobidder;

import com.PelleVel.CustomerApp.models.PurchaserDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoBidderGetResponseData {

    @JsonProperty("co_bidder_name")
    private String coBidderName;

    @JsonProperty("co_bidder_email")
    private String coBidderEmail;

    /**
     * Nested object that Jackson builds as a PurchaserDetails. It is null when the key is absent
     * or holds JSON null.
     */
    @JsonProperty("purchaser_details")
    private PurchaserDetails purchaserDetails;

    public String getCoBidderName() {
        return coBidderName;
    }

    public void setCoBidderName(String coBidderName) {
        this.coBidderName = coBidderName;
    }

    public String getCoBidderEmail() {
        return coBidderEmail;
    }

    public void setCoBidderEmail(String coBidderEmail) {
        this.coBidderEmail = coBidderEmail;
    }

    public PurchaserDetails getPurchaserDetails() {
        return purchaserDetails;
    }

    public void setPurchaserDetails(PurchaserDetails purchaserDetails) {
        this.purchaserDetails = purchaserDetails;
    }
}
