/*
 * Maps a notifications response whose data object holds the notification payload and an unread
 * count. getData hands back only the payload.
 */
package com.PelleVel.CustomerApp.models.Notifications;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private NotificationDetails data;

    /**
     * Returns a new, empty NotificationData when the notifications key was missing, so the result
     * needs no null check. The unread count is not exposed through this method.
     */
    public NotificationData getData() {
        return data.getNotificationData()!=null?data.getNotificationData():new NotificationData();
    }

    public class NotificationDetails {

        @JsonProperty("notifications")
        private NotificationData notificationData;

        @JsonProperty("unread_count")
        private String unreadCount;

        public NotificationDetails() {
        }

        public NotificationData getNotificationData() {
            return notificationData;
        }

        public String getUnreadCount() {
            return unreadCount;
        }
    }


}
