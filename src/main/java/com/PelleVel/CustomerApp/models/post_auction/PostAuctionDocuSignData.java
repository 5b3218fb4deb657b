/*
 * Holds the DocuSign URL returned under the docusign_url key, with a plain getter and setter;
 * unknown keys are skipped.
 */
package com.PelleVel.CustomerApp.models.post_auction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostAuctionDocuSignData {

    @JsonProperty(value = "docusign_url")
    private String docusignUrl;

    public String getDocusignUrl() {
        return docusignUrl;
    }

    public void setDocusignUrl(String docusignUrl) {
        this.docusignUrl = docusignUrl;
    }
}
