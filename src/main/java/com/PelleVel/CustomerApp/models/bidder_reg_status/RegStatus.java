/*
 * Describes one bidder's registration for an auction. It records primary and secondary
 * registration state, ID verification, pre-authorization, submission dates and the linked
 * property. Every date and status is kept as a plain string, unparsed. Unknown keys are skipped,
 * and each boolean or int field defaults to false or 0 when its key is absent.
 */
package com.PelleVel.CustomerApp.models.bidder_reg_status;

import com.PelleVel.CustomerApp.models.property.Property;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegStatus {

    /**
     * False both when the server says false and when the key is missing, since a primitive cannot
     * record absence.
     */
    @JsonProperty("is_primary_bidder")
    private boolean primaryBidder;

    @JsonProperty("registration_status")
    private String registrationStatus;

    @JsonProperty("id_verified")
    private boolean idVerified;

    /**
     * This and the other date fields are held as plain strings, with no date parsing or validation
     * done here.
     */
    @JsonProperty("verification_date")
    private String verificationDate;

    @JsonProperty("verification_status")
    private String verificationStatus;

    @JsonProperty("pre_authorization_status")
    private String preAuthorizationStatus;

    @JsonProperty("pre_authorization_date")
    private String preAuthorizationDate;

    @JsonProperty("secondary_registration_status")
    private String secondaryRegistrationStatus;

    /**
     * Bound to the have_non_bidding_buyer key, even though the field and accessor names omit
     * "non".
     */
    @JsonProperty("have_non_bidding_buyer")
    private boolean haveBiddingBuyer;

    @JsonProperty("secondary_application_submitted_on")
    private String secondaryApplicationSubmittedDate;

    @JsonProperty("primary_application_submitted_on")
    private String primaryApplicationSubmittedDate;

    /**
     * The auction key is read as an int, so a missing key yields 0 rather than null.
     */
    @JsonProperty("auction")
    private int auctionId;

    @JsonProperty("property")
    private Property property;

    @JsonProperty("is_non_bidding_buyer")
    private boolean isNonBiddingBuyer;

    public int getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public boolean isIdVerified() {
        return idVerified;
    }

    public void setIdVerified(boolean idVerified) {
        this.idVerified = idVerified;
    }

    public boolean isPrimaryBidder() {
        return primaryBidder;
    }

    public void setPrimaryBidder(boolean primaryBidder) {
        this.primaryBidder = primaryBidder;
    }

    public String getVerificationDate() {
        return verificationDate;
    }

    public void setVerificationDate(String verificationDate) {
        this.verificationDate = verificationDate;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getPreAuthorizationStatus() {
        return preAuthorizationStatus;
    }

    public void setPreAuthorizationStatus(String preAuthorizationStatus) {
        this.preAuthorizationStatus = preAuthorizationStatus;
    }

    public String getSecondaryRegistrationStatus() {
        return secondaryRegistrationStatus;
    }

    public void setSecondaryRegistrationStatus(String secondaryRegistrationStatus) {
        this.secondaryRegistrationStatus = secondaryRegistrationStatus;
    }

    /**
     * Boxes the primitive field, so this never returns null despite the Boolean return type.
     */
    public Boolean getHaveBiddingBuyer() {
        return haveBiddingBuyer;
    }

    /**
     * The Boolean argument is unboxed into a primitive, so passing null throws a
     * NullPointerException.
     */
    public void setHaveBiddingBuyer(Boolean haveBiddingBuyer) {
        this.haveBiddingBuyer = haveBiddingBuyer;
    }

    public String getSecondaryApplicationSubmittedDate() {
        return secondaryApplicationSubmittedDate;
    }

    public void setSecondaryApplicationSubmittedDate(String secondaryApplicationSubmittedDate) {
        this.secondaryApplicationSubmittedDate = secondaryApplicationSubmittedDate;
    }

    public String getPreAuthorizationDate() {
        return preAuthorizationDate;
    }

    public String getPrimaryApplicationSubmittedDate() {
        return primaryApplicationSubmittedDate;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    /**
     * Reads the is_non_bidding_buyer key. This flag is separate from the have_non_bidding_buyer
     * value above.
     */
    public boolean getIsNonBiddingBuyer() {
        return isNonBiddingBuyer;
    }

    public void setIsNonBiddingBuyer(boolean isNonBiddingBuyer) {
        this.isNonBiddingBuyer = isNonBiddingBuyer;
    }
}
