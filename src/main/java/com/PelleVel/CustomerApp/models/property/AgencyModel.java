/*
 * Holds an agency's logo and name, filled by Jackson from the keys logo and name or rebuilt from
 * an Android Parcel through CREATOR; writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.PelleVel.CustomerApp.models.property;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgencyModel implements Serializable, Parcelable {

    @JsonProperty("logo")
    private String logo;

    @JsonProperty("name")
    private String agencyName;

    public AgencyModel() {
    }

    /**
     * Reads logo then agencyName, the exact order writeToParcel writes them; swapping either side
     * would silently exchange the two strings.
     */
    protected AgencyModel(Parcel in) {
        logo = in.readString();
        agencyName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(agencyName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<AgencyModel> CREATOR = new Creator<AgencyModel>() {
        @Override
        public AgencyModel createFromParcel(Parcel in) {
            return new AgencyModel(in);
        }

        @Override
        public AgencyModel[] newArray(int size) {
            return new AgencyModel[size];
        }
    };

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }
}
