/*
 * Maps a profile response in which the user object sits under data.user. Callers reach it through
 * getProfileData().getUserDetails().
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileDetailsResponseModel extends BaseResponseModel {

    @JsonProperty("data")
    private ProfileData profileData;

    /**
     * Null when the response carried no data key.
     */
    public ProfileData getProfileData() {
        return profileData;
    }

    public static class ProfileData {
        @JsonProperty("user")
        private User userDetails;

        public User getUserDetails() {
            return userDetails;
        }
    }
}
