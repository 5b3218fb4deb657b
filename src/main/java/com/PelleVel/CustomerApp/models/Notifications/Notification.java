/*
 * Jackson reads a Notification from JSON, and Android passes it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must always change together. Only read can change after loading, through
 * setRead.
 */
package com.PelleVel.CustomerApp.models.Notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A notification of the user. sentAt is UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'"; messageType is one of
 * BIDDER_APPLICATION_STATUS, APPROVED_FOR_BIDDING, PROPERTY_SEARCH, SIGN_VIEW, NORMAL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification implements Parcelable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("sent_at")
    private String sentAt;

    @JsonProperty("message_type")
    private String messageType;

    @JsonProperty("extra")
    private Extra extra;

    @JsonProperty("read")
    private boolean read;

    /**
     * No-argument constructor that Jackson uses to create the instance before it fills the fields.
     */
    public Notification() {
    }

    /**
     * Reads in the same order writeToParcel writes: an int, four strings, the Extra parcelable,
     * then one byte for read.
     */
    protected Notification(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        sentAt = in.readString();
        messageType = in.readString();
        // Extra is loaded with its own class loader, and a null extra written by writeParcelable
        // comes back as null.
        extra = in.readParcelable(Extra.class.getClassLoader());
        // Any nonzero byte counts as true; writeToParcel only ever writes 1 or 0.
        read = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(sentAt);
        dest.writeString(messageType);
        dest.writeParcelable(extra, flags);
        // read is packed into one byte, 1 for true and 0 for false, and the Parcel constructor
        // turns it back with != 0.
        dest.writeByte((byte) (read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild a Notification, or an array of them, from a Parcel; newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSentAt() {
        return sentAt;
    }

    public String getMessageType() {
        return messageType;
    }

    public Extra getExtra() {
        return extra;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * This is the only setter, so read is the one field that can change after a notification is
     * loaded or unparcelled.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}
