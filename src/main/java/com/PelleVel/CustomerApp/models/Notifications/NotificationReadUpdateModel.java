/*
 * Reads a response whose data object holds an unread notification count, and exposes that count as
 * a string.
 */
package com.PelleVel.CustomerApp.models.Notifications;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NotificationReadUpdateModel extends BaseResponseModel {

    @JsonProperty("data")
    private NotificationDetails data;

    /**
     * Substitutes "0" when the unread_count key was absent or null, so callers get "0" rather than
     * null.
     */
    public String getData() {
        return data.getUnreadCount()!=null?data.getUnreadCount():"0";
    }

    public class NotificationDetails {

        @JsonProperty("unread_count")
        private String unreadCount;

        public String getUnreadCount() {
            return unreadCount;
        }
    }

}
