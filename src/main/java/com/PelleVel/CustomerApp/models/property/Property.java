/*
 * Represents a property listing as the app receives it. Jackson maps snake_case JSON keys onto the
 * fields, including the nested address, agency, auction, bidder and image list. The class can also
 * travel between Android components as a Parcel, but that path covers only part of the state: the
 * ints, coordinates, price, six flags stored as bytes, image and id strings, the bidder, the image
 * list, and the descriptive and channel strings. Address, agency, auction, the pre-authorization
 * amount and every field from has_popup onward are not written, so a copy rebuilt from a Parcel
 * has them null.
 */
package com.PelleVel.CustomerApp.models.property;

import android.os.Parcel;
import android.os.Parcelable;

import com.PelleVel.CustomerApp.models.banner_ads.TitleDescriptionData;
import com.PelleVel.CustomerApp.models.property_details.Image;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Property implements Serializable, Parcelable {

    /**
     * id is an int and propertyId a separate string; both are parcelled, and neither is derived
     * from the other.
     */
    @JsonProperty("id")
    private int id;

    /**
     * The counts are primitives, so a missing JSON key leaves 0 rather than null.
     */
    @JsonProperty("bath_rooms")
    private int bathRooms;

    @JsonProperty("bed_rooms")
    private int bedRooms;

    @JsonProperty("parking")
    private int parking;

    /**
     * Coordinates are kept as the strings the JSON supplies; any numeric use needs parsing by the
     * caller.
     */
    @JsonProperty("latitude")
    private String latitude;

    @JsonProperty("longitude")
    private String longitude;

    /**
     * The display_price key is stored as startingPrice, and getStartingPrice returns it unchanged.
     */
    @JsonProperty("display_price")
    private String startingPrice;

    @JsonProperty("address")
    private AddressModel address;

    /**
     * agency and auction are filled only by Jackson; after a Parcel round trip, getAgency and
     * getAuction return null even though AgencyModel and AuctionModel are Parcelable themselves.
     */
    @JsonProperty("agency")
    private AgencyModel agency;

    @JsonProperty("auction")
    private AuctionModel auction;

    /**
     * The six flags are primitives that default to false when absent; writeToParcel stores each as
     * byte 1 or 0, and the Parcel constructor turns any nonzero byte back into true.
     */
    @JsonProperty("is_favourite")
    private boolean favourite;

    @JsonProperty("is_registered")
    private boolean registered;

    @JsonProperty("is_blocked")
    private boolean blocked;

    @JsonProperty("has_saved_bidder_data")
    private boolean hasSavedBidderData;

    @JsonProperty("is_pre_authorized")
    private boolean preAuthorized;

    @JsonProperty("is_approved")
    private boolean approved;

    @JsonProperty("land_size")
    private String landSize;

    /**
     * The three image sources come from different keys: image goes to imageUrl, thumbnail_image to
     * thumbnail, and image_url to adImageUrl, so getImageUrl and getAdImageUrl never read the same
     * key.
     */
    @JsonProperty("image")
    private String imageUrl;

    @JsonProperty("thumbnail_image")
    private String thumbnail;

    @JsonProperty("property_id")
    private String propertyId;

    @JsonProperty("bidder")
    private Bidder bidder;

    /**
     * Each Image is parcelled through writeTypedList and rebuilt with Image.CREATOR, so Image must
     * stay Parcelable for this field to survive a Parcel.
     */
    @JsonProperty("images")
    private ArrayList<Image> images;

    @JsonProperty("description")
    private String propertyDescription;

    @JsonProperty("description_title")
    private String propertyDescriptionTitle;

    @JsonProperty("property_type")
    private String propertyType;

    /**
     * auction_status_channel and bid_ladder_channel are plain strings carried through the Parcel,
     * unlike the auction object itself.
     */
    @JsonProperty("auction_status_channel")
    private String auctionStatusChannel;

    @JsonProperty("bid_ladder_channel")
    private String bidLadderChannel;

    /**
     * Not written to the Parcel; getPreAuthorizationAmount turns a null here into an empty string.
     */
    @JsonProperty("pre_authorization_amount")
    private String preAuthorizationAmount;

    /**
     * listingType is the last value written to and read from the Parcel, so new parcelled fields
     * belong after it on both sides.
     */
    @JsonProperty("listing_type")
    private String listingType;

    /**
     * The boxed Boolean and Integer stay null when the key is absent, so callers can tell a
     * missing value from false or 0. The group from has_popup to click_url has getters but no
     * setters, so only JSON fills it.
     */
    @JsonProperty("has_popup")
    private Boolean hasPopup;

    @JsonProperty("image_url")
    private String adImageUrl;

    @JsonProperty("position")
    private Integer position;

    @JsonProperty("extension")
    private String extension;

    /**
     * Both wording objects are TitleDescriptionData read from popup_wording and success_wording,
     * and neither is parcelled.
     */
    @JsonProperty("popup_wording")
    private TitleDescriptionData popupWording;

    @JsonProperty("success_wording")
    private TitleDescriptionData successWording;

    /**
     * The logo_url key is exposed through getAdLogoUrl, not through a getter named after the
     * field.
     */
    @JsonProperty("logo_url")
    private String logoUrl;

    @JsonProperty("click_url")
    private String clickUrl;

    public Property() {
    }

    /**
     * Reads in exactly writeToParcel's order: four ints, three strings, six flag bytes, four
     * strings, the bidder, the image list, then six strings. Moving any entry on either side
     * shifts every read after it.
     */
    protected Property(Parcel in) {
        id = in.readInt();
        bathRooms = in.readInt();
        bedRooms = in.readInt();
        parking = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        startingPrice = in.readString();
        favourite = in.readByte() != 0;
        registered = in.readByte() != 0;
        blocked = in.readByte() != 0;
        hasSavedBidderData = in.readByte() != 0;
        preAuthorized = in.readByte() != 0;
        approved = in.readByte() != 0;
        landSize = in.readString();
        imageUrl = in.readString();
        thumbnail = in.readString();
        propertyId = in.readString();
        // Bidder's own class loader is passed so the nested Parcelable can be found; a null bidder
        // written by writeParcelable reads back as null.
        bidder = in.readParcelable(Bidder.class.getClassLoader());
        // createTypedArrayList returns a new list, and a null list written by writeTypedList reads
        // back as null.
        images = in.createTypedArrayList(Image.CREATOR);
        propertyDescription = in.readString();
        propertyDescriptionTitle = in.readString();
        propertyType = in.readString();
        auctionStatusChannel = in.readString();
        bidLadderChannel = in.readString();
        listingType = in.readString();
    }

    /**
     * The flags argument is passed on to the nested bidder, so it is parcelled under the same
     * flags as this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bathRooms);
        dest.writeInt(bedRooms);
        dest.writeInt(parking);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(startingPrice);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeByte((byte) (registered ? 1 : 0));
        dest.writeByte((byte) (blocked ? 1 : 0));
        dest.writeByte((byte) (hasSavedBidderData ? 1 : 0));
        dest.writeByte((byte) (preAuthorized ? 1 : 0));
        dest.writeByte((byte) (approved ? 1 : 0));
        dest.writeString(landSize);
        dest.writeString(imageUrl);
        dest.writeString(thumbnail);
        dest.writeString(propertyId);
        dest.writeParcelable(bidder, flags);
        dest.writeTypedList(images);
        dest.writeString(propertyDescription);
        dest.writeString(propertyDescriptionTitle);
        dest.writeString(propertyType);
        dest.writeString(auctionStatusChannel);
        dest.writeString(bidLadderChannel);
        dest.writeString(listingType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBathRooms() {
        return bathRooms;
    }

    public void setBathRooms(int bathRooms) {
        this.bathRooms = bathRooms;
    }

    public int getBedRooms() {
        return bedRooms;
    }

    public void setBedRooms(int bedRooms) {
        this.bedRooms = bedRooms;
    }

    public int getParking() {
        return parking;
    }

    public void setParking(int parking) {
        this.parking = parking;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(String startingPrice) {
        this.startingPrice = startingPrice;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public AgencyModel getAgency() {
        return agency;
    }

    public void setAgency(AgencyModel agency) {
        this.agency = agency;
    }

    public AuctionModel getAuction() {
        return auction;
    }

    public void setAuction(AuctionModel auction) {
        this.auction = auction;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isHasSavedBidderData() {
        return hasSavedBidderData;
    }

    public void setHasSavedBidderData(boolean hasSavedBidderData) {
        this.hasSavedBidderData = hasSavedBidderData;
    }

    public boolean isPreAuthorized() {
        return preAuthorized;
    }

    public void setPreAuthorized(boolean preAuthorized) {
        this.preAuthorized = preAuthorized;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String getLandSize() {
        return landSize;
    }

    public void setLandSize(String landSize) {
        this.landSize = landSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public Bidder getBidder() {
        return bidder;
    }

    public void setBidder(Bidder bidder) {
        this.bidder = bidder;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public String getPropertyDescription() {
        return propertyDescription;
    }

    public void setPropertyDescription(String propertyDescription) {
        this.propertyDescription = propertyDescription;
    }

    public String getPropertyDescriptionTitle() {
        return propertyDescriptionTitle;
    }

    public void setPropertyDescriptionTitle(String propertyDescriptionTitle) {
        this.propertyDescriptionTitle = propertyDescriptionTitle;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getAuctionStatusChannel() {
        return auctionStatusChannel;
    }

    public void setAuctionStatusChannel(String auctionStatusChannel) {
        this.auctionStatusChannel = auctionStatusChannel;
    }

    public String getBidLadderChannel() {
        return bidLadderChannel;
    }

    public void setBidLadderChannel(String bidLadderChannel) {
        this.bidLadderChannel = bidLadderChannel;
    }

    /**
     * Returns an empty string instead of null, so callers can concatenate or compare without a
     * null check; a missing key gives "" and a present value is returned unchanged.
     */
    public String getPreAuthorizationAmount() {
        return preAuthorizationAmount == null ? "" : preAuthorizationAmount;
    }

    public String getListingType() {
        return listingType;
    }

    public Boolean getHasPopup() {
        return hasPopup;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public Integer getPosition() {
        return position;
    }

    public String getExtension() {
        return extension;
    }

    public TitleDescriptionData getPopupWording() {
        return popupWording;
    }

    public TitleDescriptionData getSuccessWording() {
        return successWording;
    }

    public String getAdLogoUrl() {
        return logoUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
