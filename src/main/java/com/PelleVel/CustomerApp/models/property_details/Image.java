/*
 * Jackson fills url and thumbnail from JSON, and the Parcelable part lets the same object cross an
 * Android Parcel. writeToParcel writes url and then thumbnail, and the Parcel constructor reads
 * them back in that order.
 */
package com.PelleVel.CustomerApp.models.property_details;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A photo of a property: the full image and its thumbnail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Image implements Serializable, Parcelable {

    @JsonProperty("url")
    private String url;

    @JsonProperty("thumbnail")
    private String thumbnail;

    public Image() {
    }

    /**
     * The reads must keep the order of writeToParcel, url before thumbnail. If either side changes
     * order, the two values come back swapped.
     */
    protected Image(Parcel in) {
        url = in.readString();
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild Image objects and arrays from a Parcel, so it must
     * stay public, static and final.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
