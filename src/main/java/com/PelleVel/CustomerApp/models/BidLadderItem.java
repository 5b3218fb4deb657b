/*
 * One entry of a bid ladder as read by Jackson, with snake_case keys mapped onto camelCase fields
 * and unknown keys ignored. Missing numeric keys leave 0, and missing string keys leave null.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidLadderItem {

    @JsonProperty("bidder_id")
    private String bidderId;

    @JsonProperty("bid_id")
    private String bidId;
    @JsonProperty("bid_type")
    private String bidType;

    /**
     * Held as a long, so amounts above the int range, such as 3000000000, still fit.
     */
    @JsonProperty("bid_amount")
    private long bidAmount;

    @JsonProperty("updated_time")
    private long updatedTime;

    /**
     * callStatus and status are plain ints with no named constants here, and an absent key reads
     * as 0.
     */
    @JsonProperty("call_status")
    private int callStatus;

    @JsonProperty("status")
    private int status;

    /**
     * Mapped from "approved_time" although the Java name is timeStamp. It is text, unlike
     * updatedTime, which is a long.
     */
    @JsonProperty("approved_time")
    private String timeStamp;

    public String getBidderId() {
        return bidderId;
    }

    public void setBidderId(String bidderId) {
        this.bidderId = bidderId;
    }

    public String getBidType() {
        return bidType;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getBidAmount() {
        return bidAmount;
    }

    public void setBidAmount(long bidAmount) {
        this.bidAmount = bidAmount;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
