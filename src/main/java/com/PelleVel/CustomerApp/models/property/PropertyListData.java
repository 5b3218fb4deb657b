package com.PelleVel.CustomerApp.models.property;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A page of properties. The first sectionCount results match the search itself; the rest were
 * found around it. next is the URL of the next page, null on the last one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyListData {

    @JsonProperty("count")
    private int count;

    @JsonProperty("section_count")
    private int sectionCount;

    @JsonProperty("next")
    private String next;

    @JsonProperty("results")
    private ArrayList<Property> results;

    @JsonProperty("unread_count")
    private String unreadCount;

    @JsonProperty("also_found")
    private boolean alsoFound;

    public int getCount() {
        return count;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public String getNext() {
        return next;
    }

    public ArrayList<Property> getResults() {
        return results;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public boolean isAlsoFound() {
        return alsoFound;
    }
}
