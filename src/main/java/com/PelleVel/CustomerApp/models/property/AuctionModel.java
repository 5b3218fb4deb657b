/*
 * Holds auction data for a property. Jackson fills all seven fields from JSON, but the Parcel path
 * carries only id, auctionDate, status and highestBid. An AuctionModel rebuilt from a Parcel
 * therefore has null auctioneer, documents and contactAgent. Code that reads those fields after
 * passing the object through an Intent or Bundle gets null.
 */
package com.PelleVel.CustomerApp.models.property;

import android.os.Parcel;
import android.os.Parcelable;

import com.PelleVel.CustomerApp.models.property_details.Document;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionModel implements Serializable, Parcelable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("auction_date")
    private String auctionDate;

    @JsonProperty("auctioneer")
    private ContactAgent auctioneer;

    @JsonProperty("documents")
    private ArrayList<Document> documents;

    /**
     * The primary_agent key lands here, separate from auctioneer, although both hold a
     * ContactAgent.
     */
    @JsonProperty("primary_agent")
    private ContactAgent contactAgent;

    private String status;

    /**
     * Kept as the string received, with no setter and no numeric parsing here.
     */
    @JsonProperty("highest_bid")
    private String highestBid;

    public AuctionModel() {
    }

    /**
     * Reads four values in the order writeToParcel writes them: the int id, then auctionDate,
     * status and highestBid.
     */
    protected AuctionModel(Parcel in) {
        id = in.readInt();
        auctionDate = in.readString();
        status = in.readString();
        highestBid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(auctionDate);
        dest.writeString(status);
        dest.writeString(highestBid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuctionModel> CREATOR = new Creator<AuctionModel>() {
        @Override
        public AuctionModel createFromParcel(Parcel in) {
            return new AuctionModel(in);
        }

        @Override
        public AuctionModel[] newArray(int size) {
            return new AuctionModel[size];
        }
    };

    public ContactAgent getContactAgent() {
        return contactAgent;
    }

    public void setContactAgent(ContactAgent contactAgent) {
        this.contactAgent = contactAgent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuctionDate() {
        return auctionDate;
    }

    public void setAuctionDate(String auctionDate) {
        this.auctionDate = auctionDate;
    }

    public ContactAgent getAuctioneer() {
        return auctioneer;
    }

    public void setAuctioneer(ContactAgent auctioneer) {
        this.auctioneer = auctioneer;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public String getStatus() {

        return status;
    }

    public String getHighestBid() {
        return highestBid;
    }
}
