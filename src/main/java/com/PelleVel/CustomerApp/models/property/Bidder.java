/*
 * Holds a bidder's identity and channel names, filled by Jackson from JSON or rebuilt from an
 * Android Parcel via CREATOR. Unlike AuctionModel, the Parcel path carries every field: one int
 * and eight strings, written and read in the same fixed order. A field added later must be written
 * in writeToParcel and read at the same position in the Parcel constructor, or every later string
 * shifts by one.
 */
package com.PelleVel.CustomerApp.models.property;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Bidder implements Serializable, Parcelable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("bidder_id")
    private String bidderId;

    @JsonProperty("bidder_name")
    private String bidderName;

    /**
     * The JSON key bid_status_channel is stored under a different name; its getter and setter use
     * declineMessagesChannel.
     */
    @JsonProperty("bid_status_channel")
    private String declineMessagesChannel;

    @JsonProperty("bidding_channel")
    private String biddingChannel;

    @JsonProperty("winner_channel")
    private String winnerChannel;

    /**
     * Copied into the Parcel like the other strings, so it travels with the object wherever the
     * object is parcelled.
     */
    @JsonProperty("auth_key")
    private String authKey;

    /**
     * primaryId and primaryBidderId are separate strings from id and bidderId, and nothing here
     * compares or derives one from another.
     */
    @JsonProperty("primary_id")
    private String primaryId;

    @JsonProperty("primary_bidder_id")
    private String primaryBidderId;

    /**
     * Jackson uses this no-argument constructor to create an instance before assigning the
     * annotated fields.
     */
    public Bidder() {
    }

    /**
     * Reads id with readInt, then eight strings in writeToParcel's order; a null string written
     * there comes back as null here.
     */
    protected Bidder(Parcel in) {
        id = in.readInt();
        bidderId = in.readString();
        bidderName = in.readString();
        declineMessagesChannel = in.readString();
        biddingChannel = in.readString();
        winnerChannel = in.readString();
        authKey = in.readString();
        primaryId = in.readString();
        primaryBidderId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(bidderId);
        dest.writeString(bidderName);
        dest.writeString(declineMessagesChannel);
        dest.writeString(biddingChannel);
        dest.writeString(winnerChannel);
        dest.writeString(authKey);
        dest.writeString(primaryId);
        dest.writeString(primaryBidderId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<Bidder> CREATOR = new Creator<Bidder>() {
        @Override
        public Bidder createFromParcel(Parcel in) {
            return new Bidder(in);
        }

        @Override
        public Bidder[] newArray(int size) {
            return new Bidder[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBidderId() {
        return bidderId;
    }

    public String getBidderName() {
        return bidderName;
    }

    public void setBidderName(String bidderName) {
        this.bidderName = bidderName;
    }

    public void setBidderId(String bidderId) {
        this.bidderId = bidderId;
    }

    public String getDeclineMessagesChannel() {
        return declineMessagesChannel;
    }

    public void setDeclineMessagesChannel(String declineMessagesChannel) {
        this.declineMessagesChannel = declineMessagesChannel;
    }

    public String getBiddingChannel() {
        return biddingChannel;
    }

    public void setBiddingChannel(String biddingChannel) {
        this.biddingChannel = biddingChannel;
    }

    public String getWinnerChannel() {
        return winnerChannel;
    }

    public void setWinnerChannel(String winnerChannel) {
        this.winnerChannel = winnerChannel;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getPrimaryBidderId() {
        return primaryBidderId;
    }

    public void setPrimaryBidderId(String primaryBidderId) {
        this.primaryBidderId = primaryBidderId;
    }
}
