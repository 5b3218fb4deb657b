package com.PelleVel.CustomerApp.models.conveyancer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The conveyancer a winner named. An empty name means none is saved yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConveyancerData implements Parcelable {

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("email")
    private String email;

    @JsonProperty("address")
    private String address;

    @JsonProperty("phone_number")
    private String phoneNumber;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("is_signing_complete")
    private boolean signingComplete;

    public final static Parcelable.Creator<ConveyancerData> CREATOR = new Creator<ConveyancerData>() {
        @Override
        public ConveyancerData createFromParcel(Parcel in) {
            return new ConveyancerData(in);
        }

        @Override
        public ConveyancerData[] newArray(int size) {
            return new ConveyancerData[size];
        }
    };

    protected ConveyancerData(Parcel in) {
        name = in.readString();
        email = in.readString();
        address = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        signingComplete = in.readByte() != 0;
    }

    public ConveyancerData() {
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isSigningComplete() {
        return signingComplete;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeByte((byte) (signingComplete ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
