/*
 * Registration state of a bidder for one auction as read by Jackson. It covers identity and
 * contact details, co-bidder data, verification and pre-authorization statuses as free text, and
 * nested credit card, residential address and property objects. Most fields have a getter and a
 * setter. The bidder id, name, email, email hash and invited flag have only getters, so their
 * values come in through the annotated fields during deserialization. One setter also writes a
 * second field, described at that setter. Unknown keys are ignored.
 */
package com.PelleVel.CustomerApp.models;

import com.PelleVel.CustomerApp.models.bidder_confirm_details.ResidentialAddress;
import com.PelleVel.CustomerApp.models.property.Property;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderRegistrationStatusData {
    /**
     * Read from "is_primary_bidder"; an absent key means false.
     */
    @JsonProperty("is_primary_bidder")
    private boolean primaryBidder;

    /**
     * The "auction" key is read as an int id, not as a nested object, and absence leaves 0.
     */
    @JsonProperty("auction")
    private int auctionId;

    @JsonProperty("id_verified")
    private boolean idVerified;

    /**
     * Dates arrive as strings; no parsing or format check happens here.
     */
    @JsonProperty("verification_date")
    private String verificationDate;

    /**
     * Field and accessors keep the snake_case name phone_number, so the getter is getPhone_number.
     */
    @JsonProperty("phone_number")
    private String phone_number;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("co_bidder_name")
    private String coBidderName;

    @JsonProperty("co_bidder_email")
    private String coBidderEmail;

    /**
     * Boxed Boolean, so an absent or null "is_invited" leaves null rather than false; assigning
     * getInvited() to a boolean then throws NullPointerException.
     */
    @JsonProperty("is_invited")
    private Boolean isInvited;

    @JsonProperty("have_non_bidding_buyer")
    private boolean haveNonBiddingBuyer;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("bidder_id")
    private String bidderId;

    @JsonProperty("bidder_name")
    private String bidderName;

    @JsonProperty("bidder_email")
    private String bidderEmail;

    @JsonProperty("email_hash")
    private String emailHash;

    @JsonProperty("middle_name")
    private String middleName;

    /**
     * These status fields and pre_authorization_status are plain strings; nothing in this class
     * limits them to known values.
     */
    @JsonProperty("registration_status")
    private String registrationStatus;

    @JsonProperty("verification_status")
    private String verificationStatus;

    @JsonProperty("secondary_registration_status")
    private String secondaryRegistrationStatus;

    @JsonProperty("pre_authorization_status")
    private String preAuthorizationStatus;

    private Boolean haveBiddingBuyer;

    /**
     * Separate from haveNonBiddingBuyer and read from a different key; no setter here links the
     * two.
     */
    @JsonProperty("is_non_bidding_buyer")
    private boolean isNonBiddingBuyer;

    @JsonProperty("secondary_application_submitted_on")
    private String secondaryApplicationSubmittedDate;

    /**
     * Nested objects stay null when their key is missing, so getCreditCard, getResidentialAddress
     * and getProperty can all return null.
     */
    @JsonProperty("credit_card")
    private Creditcard creditCard;

    @JsonProperty("residential_address")
    private ResidentialAddress residentialAddress;

    @JsonProperty("property")
    private Property property;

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

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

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

    public boolean isHaveNonBiddingBuyer() {
        return haveNonBiddingBuyer;
    }

    /**
     * Copies the same value into haveBiddingBuyer, so after setHaveNonBiddingBuyer(true) both
     * isHaveNonBiddingBuyer() and getHaveBiddingBuyer() give true. A later setHaveBiddingBuyer
     * call can make them differ.
     */
    public void setHaveNonBiddingBuyer(boolean haveNonBiddingBuyer) {
        this.haveNonBiddingBuyer = haveNonBiddingBuyer;
        this.haveBiddingBuyer = haveNonBiddingBuyer;
    }

    public boolean isNonBiddingBuyer() {
        return isNonBiddingBuyer;
    }

    public void setNonBiddingBuyer(boolean nonBiddingBuyer) {
        isNonBiddingBuyer = nonBiddingBuyer;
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


    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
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

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public Boolean getHaveBiddingBuyer() {
        return haveBiddingBuyer;
    }

    /**
     * Writes only haveBiddingBuyer; haveNonBiddingBuyer keeps its value.
     */
    public void setHaveBiddingBuyer(Boolean haveBiddingBuyer) {
        this.haveBiddingBuyer = haveBiddingBuyer;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getSecondaryApplicationSubmittedDate() {
        return secondaryApplicationSubmittedDate;
    }

    public void setSecondaryApplicationSubmittedDate(String secondaryApplicationSubmittedDate) {
        this.secondaryApplicationSubmittedDate = secondaryApplicationSubmittedDate;
    }

    public Creditcard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(Creditcard creditCard) {
        this.creditCard = creditCard;
    }

    public ResidentialAddress getResidentialAddress() {
        return residentialAddress;
    }

    public void setResidentialAddress(ResidentialAddress residentialAddress) {
        this.residentialAddress = residentialAddress;
    }

    public Boolean getInvited() {
        return isInvited;
    }

    public String getBidderEmail() {
        return bidderEmail;
    }

    public String getBidderId() {
        return bidderId;
    }

    public String getBidderName() {
        return bidderName;
    }

    public String getEmailHash() {
        return emailHash;
    }
}
