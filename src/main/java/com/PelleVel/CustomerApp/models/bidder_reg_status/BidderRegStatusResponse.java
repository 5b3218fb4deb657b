/*
 * Reads a list of registration status entries from the data key together with an unread
 * notification count. This sits alongside the shared base response fields, and unknown keys are
 * ignored.
 */
package com.PelleVel.CustomerApp.models.bidder_reg_status;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderRegStatusResponse extends BaseResponseModel {

    @JsonProperty("data")
    private List<RegStatus> data;

    /**
     * The count arrives and is kept as a string, so callers must parse it before using it as a
     * number.
     */
    @JsonProperty("unread_notifications")
    private String unreadCount;

    public List<RegStatus> getData() {
        return data;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
