package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the version check: whether this app version must be updated, and the current one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionCheckData {

    @JsonProperty("force_update")
    private boolean forceUpdate;

    @JsonProperty("latest_version")
    private String latestVersion;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
