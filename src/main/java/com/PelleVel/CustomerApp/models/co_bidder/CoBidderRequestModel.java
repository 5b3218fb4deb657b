/*
 * Request body that names a co-bidder by name and email and carries an int action code and a
 * nested PurchaserDetails object. Jackson maps each field to the snake_case key in its annotation.
 * JSON keys unknown to the class are ignored when reading.
 */
package com.PelleVel.CustomerApp.models.co_bidder;

import com.PelleVel.CustomerApp.models.PurchaserDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoBidderRequestModel {

    @JsonProperty("co_bidder_name")
    private String coBidderName;

    @JsonProperty("co_bidder_email")
    private String coBidderEmail;

    /**
     * Primitive int with no inclusion rule on the class, so an action that was never set is still
     * written, as 0.
     */
    @JsonProperty("action")
    private int action;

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

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public PurchaserDetails getPurchaserDetails() {
        return purchaserDetails;
    }

    public void setPurchaserDetails(PurchaserDetails purchaserDetails) {
        this.purchaserDetails = purchaserDetails;
    }
}
