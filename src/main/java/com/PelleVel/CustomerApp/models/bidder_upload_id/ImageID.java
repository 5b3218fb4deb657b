package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An ID image. Sent, base64String holds the Base64 JPEG (base64 true) or the path the server
 * gave back for a stored image (base64 false). Read, base64String and thumbnail are the paths of
 * the stored image and its thumbnail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageID {

    @JsonProperty("base64_string")
    private String base64String;

    @JsonProperty("extension")
    private String extension;

    @JsonProperty("is_base64")
    private boolean base64;

    @JsonProperty("thumbnail")
    private String thumbnail;

    public String getBase64String() {
        return base64String;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setBase64(boolean base64) {
        this.base64 = base64;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
