package com.PelleVel.CustomerApp.models.bidder_upload_photo;

import com.PelleVel.CustomerApp.models.bidder_upload_id.ImageID;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The photo of the bidder holding the ID: the same image keys as ImageID, at the top level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadPhotoRequest extends ImageID {
}
