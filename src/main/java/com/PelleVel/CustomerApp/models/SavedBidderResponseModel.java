/*
 * Maps a response holding saved bidder details: data.saved_data carries name, contact and address
 * fields, a photo, a list of credit cards and a list of identity cards, each with front and back
 * Photo objects. All nested classes are static, so Jackson can build them without an outer
 * instance. The outer class skips unknown keys and omits null fields when written; the nested
 * classes carry no such annotations. Fields without JsonProperty, such as email, suburb, country
 * and id, match their Java names. Getters return null for missing values except middle name and
 * card type, which substitute defaults.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SavedBidderResponseModel extends BaseResponseModel {
    /**
     * Wraps SavedData one level down. getData returns null if the response had no data key.
     */
    @JsonProperty("data")
    private SavedBidderResponseModel.Data data;

    public SavedBidderResponseModel.Data getData() {
        return this.data;
    }

    public void setData(SavedBidderResponseModel.Data data) {
        this.data = data;
    }

    /**
     * One saved card as the response describes it: holder name, masked number, expiry month and
     * year as strings, card type and an account id. No field holds an unmasked number.
     */
    public static class CreditCard {
        @JsonProperty("full_name")
        private String fullName;
        @JsonProperty("expiry_month")
        private String expiryMonth;
        /**
         * A string identifier for the card's account, separate from the integer id below.
         */
        @JsonProperty("card_account_id")
        private String cardAccountId;
        @JsonProperty("expiry_year")
        private String expiryYear;
        /**
         * Kept as the raw string rather than a boolean, so callers compare its text themselves.
         */
        @JsonProperty("save_for_future")
        private String saveForFuture;
        @JsonProperty("masked_number")
        private String maskedNumber;
        @JsonProperty("card_type")
        private String cardType;
        /**
         * Has no annotation, so it matches the JSON key "id". A missing key leaves it at 0.
         */
        private int id;

        public CreditCard() {
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMaskedNumber() {
            return this.maskedNumber;
        }

        public void setMaskedNumber(String maskedNumber) {
            this.maskedNumber = maskedNumber;
        }

        public String getSaveForFuture() {
            return this.saveForFuture;
        }

        public void setSaveForFuture(String saveForFuture) {
            this.saveForFuture = saveForFuture;
        }

        public String getExpiryYear() {
            return this.expiryYear;
        }

        public void setExpiryYear(String expiryYear) {
            this.expiryYear = expiryYear;
        }

        public String getCardAccountId() {
            return this.cardAccountId;
        }

        public void setCardAccountId(String cardAccountId) {
            this.cardAccountId = cardAccountId;
        }

        public String getExpiryMonth() {
            return this.expiryMonth;
        }

        public void setExpiryMonth(String expiryMonth) {
            this.expiryMonth = expiryMonth;
        }

        public String getFullName() {
            return this.fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        /**
         * Returns "amex" only when card_type is null. A card with card_type "visa" returns "visa",
         * and one with no card_type key returns "amex". An empty string is returned unchanged.
         */
        public String getCardType() {
            return this.cardType == null ? "amex" : this.cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }
    }

    /**
     * An image reference with id, full image and thumbnail strings. It has getters but no setters,
     * so Jackson fills it through its fields.
     */
    public static class Photo {
        @JsonProperty("thumbnail_image")
        private String thumbnailImage;
        private String id;
        private String image;

        public Photo() {
        }

        public String getId() {
            return this.id;
        }

        public String getThumbnailImage() {
            return this.thumbnailImage;
        }

        public String getImage() {
            return this.image;
        }
    }

    /**
     * One identity document: type, name, number, a valid_upto string and front and back Photo
     * images. It also carries its own creditCards list and an additionalIdCards list of the same
     * type, so documents can nest.
     */
    public static class IdCards {
        @JsonProperty("back_view_image")
        private Photo backViewImage;
        @JsonProperty("id_name")
        private String idName;
        @JsonProperty("id_number")
        private String idNumber;
        @JsonProperty("id_type")
        private String idType;
        /**
         * Stays a raw string; no date parsing happens here.
         */
        @JsonProperty("valid_upto")
        private String validUpto;
        @JsonProperty("front_view_image")
        private Photo frontViewImage;
        private String id;
        /**
         * These two lists have no JsonProperty, so they match the keys creditCards and
         * additionalIdCards rather than snake_case names. Each is null when its key is absent.
         */
        private List<CreditCard> creditCards;
        private List<IdCards> additionalIdCards;

        public IdCards() {
        }

        public String getId() {
            return this.id;
        }

        public Photo getBackViewImage() {
            return this.backViewImage;
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public String getIdType() {
            return this.idType;
        }

        public Photo getFrontViewImage() {
            return this.frontViewImage;
        }

        public String getValidUpto() {
            return this.validUpto;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBackViewImage(Photo backViewImage) {
            this.backViewImage = backViewImage;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setIdType(String idType) {
            this.idType = idType;
        }

        public void setFrontViewImage(Photo frontViewImage) {
            this.frontViewImage = frontViewImage;
        }

        public void setValidUpto(String validUpto) {
            this.validUpto = validUpto;
        }

        public List<CreditCard> getCreditCards() {
            return this.creditCards;
        }

        public void setCreditCards(List<CreditCard> creditCards) {
            this.creditCards = creditCards;
        }

        public List<IdCards> getAdditionalIdCards() {
            return this.additionalIdCards;
        }

        public void setAdditionalIdCards(List<IdCards> additionalIdCards) {
            this.additionalIdCards = additionalIdCards;
        }

        public String getIdName() {
            return this.idName;
        }

        public void setIdName(String idName) {
            this.idName = idName;
        }
    }

    /**
     * The saved profile: first, middle and last names, email, a phone number with a separate
     * country code, an address split into street, suburb, state, postal code and country, plus a
     * photo and lists of cards and identity documents.
     */
    public static class SavedData {
        /**
         * email, suburb, photo and country have no annotation and match their own names as JSON
         * keys.
         */
        private String email;
        @JsonProperty("credit_cards")
        private List<CreditCard> creditCards;
        private String suburb;
        @JsonProperty("last_name")
        private String lastName;
        @JsonProperty("first_name")
        private String firstName;
        @JsonProperty("id_cards")
        private List<IdCards> idCards;
        @JsonProperty("postal_code")
        private String postalCode;
        @JsonProperty("street_address")
        private String streetAddress;
        private Photo photo;
        private String country;
        @JsonProperty("country_code")
        private String countryCode;
        @JsonProperty("state")
        private String state;
        @JsonProperty("middle_name")
        private String middleName;
        @JsonProperty("phone_number")
        private String phoneNumber;

        public SavedData() {
        }

        public String getPhoneNumber() {
            return this.phoneNumber;
        }

        /**
         * Returns "" instead of null when no middle name was given, so joining first, middle and
         * last names never inserts the text "null". For example, first "Ann" with no middle name
         * gives "" here. An explicit empty string passes through unchanged.
         */
        public String getMiddleName() {
            if(middleName==null){
                return "";
            }
            return this.middleName;
        }

        public String getState() {
            return this.state;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes a caller makes show up
         * here. It is null when the credit_cards key is absent.
         */
        public List<CreditCard> getCreditCards() {
            return this.creditCards;
        }

        public void setCreditCards(List<CreditCard> creditCards) {
            this.creditCards = creditCards;
        }

        public String getCountryCode() {
            return this.countryCode;
        }

        public Photo getPhoto() {
            return this.photo;
        }

        public String getCountry() {
            return this.country;
        }

        public String getFirstName() {
            return this.firstName;
        }

        public String getEmail() {
            return this.email;
        }

        public String getSuburb() {
            return this.suburb;
        }

        public String getPostalCode() {
            return this.postalCode;
        }

        public String getLastName() {
            return this.lastName;
        }

        public List<IdCards> getIdCards() {
            return this.idCards;
        }

        public String getStreetAddress() {
            return this.streetAddress;
        }


        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setPhoto(Photo photo) {
            this.photo = photo;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setSuburb(String suburb) {
            this.suburb = suburb;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setIdCards(List<IdCards> idCards) {
            this.idCards = idCards;
        }

        public void setStreetAddress(String streetAddress) {
            this.streetAddress = streetAddress;
        }
    }

    /**
     * Holds only saved_data. A response without that key leaves getSavedData returning null.
     */
    public static class Data {
        @JsonProperty("saved_data")
        private SavedData savedData;

        public Data() {
        }

        public SavedData getSavedData() {
            return this.savedData;
        }

        public void setSavedData(SavedData savedData) {
            this.savedData = savedData;
        }
    }
}
