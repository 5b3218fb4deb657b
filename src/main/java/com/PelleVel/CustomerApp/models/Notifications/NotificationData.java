package com.PelleVel.CustomerApp.models.Notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A page of notifications; next is the URL of the next page, null on the last one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationData {

    @JsonProperty("next")
    private String next;

    @JsonProperty("results")
    private ArrayList<Notification> results;

    public String getNext() {
        return next;
    }

    public ArrayList<Notification> getResults() {
        return results;
    }
}
