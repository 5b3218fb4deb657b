/*
 * Response that holds one ConveyancerData under "data" and can be both read from JSON and passed
 * between Android components as a Parcelable. writeToParcel stores data with writeValue, and the
 * Parcel constructor reads it back with readValue. The two must stay in step if fields are added.
 * Only data goes through the parcel, so fields inherited from BaseResponseModel are not carried.
 * Under NON_NULL, a null data is left out of the written JSON.
 */
package com.PelleVel.CustomerApp.models.conveyancer;

import android.os.Parcel;
import android.os.Parcelable;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "data"
})
public class GetConveyancerDataResponse extends BaseResponseModel implements Parcelable
{

    @JsonProperty("data")
    private ConveyancerData data;
    // Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
    // to the protected Parcel constructor, and newArray only allocates an empty array of the
    // requested size.
    public final static Parcelable.Creator<GetConveyancerDataResponse> CREATOR = new Creator<GetConveyancerDataResponse>() {


        @SuppressWarnings({
            "unchecked"
        })
        public GetConveyancerDataResponse createFromParcel(Parcel in) {
            return new GetConveyancerDataResponse(in);
        }

        public GetConveyancerDataResponse[] newArray(int size) {
            return (new GetConveyancerDataResponse[size]);
        }

    }
    ;

    protected GetConveyancerDataResponse(Parcel in) {
        // Reads back the single value written by writeToParcel. Passing ConveyancerData's class
        // loader lets the Parcel resolve that class when it recreates the object.
        this.data = ((ConveyancerData) in.readValue((ConveyancerData.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     */
    public GetConveyancerDataResponse() {
    }

    public GetConveyancerDataResponse(ConveyancerData data) {
        this.data = data;
    }

    @JsonProperty("data")
    public ConveyancerData getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(ConveyancerData data) {
        this.data = data;
    }

    // Fluent setter: it stores the value and returns this so that calls can be chained.
    public GetConveyancerDataResponse withData(ConveyancerData data) {
        this.data = data;
        return this;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
    }

    public int describeContents() {
        // Zero reports that the parcelled contents include no file descriptors.
        return  0;
    }

}
