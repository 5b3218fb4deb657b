/*
 * Carries a notification's extra values (two integer ids and two flags), read from JSON through
 * Jackson and passed between Android components as a Parcelable. Unknown JSON keys are skipped,
 * and missing keys leave the ints at 0 and the flags at false. The Parcel constructor and
 * writeToParcel must keep the same four-int order, because CREATOR rebuilds instances through that
 * constructor.
 */
package com.PelleVel.CustomerApp.models.Notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)

public class Extra implements Serializable, Parcelable {

    @JsonProperty("winner_id")
    private int winnerId;

    @JsonProperty("property_id")
    private int propertyId;

    @JsonProperty("proceed_to_sign")
    private boolean proceedToSign;
    @JsonProperty("is_primary")
    private boolean isPrimary;

    public Extra() {
    }

    public int getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(int winnerId) {
        this.winnerId = winnerId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public boolean isProceedToSign() {
        return proceedToSign;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * Reads the values in the order writeToParcel wrote them. Any nonzero int becomes true, so a
     * written 1 reads back true and 0 reads back false.
     */
    protected Extra(Parcel in) {
        winnerId = in.readInt();
        propertyId = in.readInt();
        proceedToSign = in.readInt() != 0;
        isPrimary = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are written as ints, and the Parcel constructor reads them back in this order.
        dest.writeInt(winnerId);
        dest.writeInt(propertyId);
        dest.writeInt(proceedToSign ? 1 : 0);
        dest.writeInt(isPrimary ? 1 : 0);
    }

    /**
     * Android calls this when unparceling. newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<Extra> CREATOR = new Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel in) {
            return new Extra(in);
        }

        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }
    };
}
