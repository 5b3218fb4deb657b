/*
 * Photo-upload response with no fields beyond BaseResponseModel. Unknown JSON keys are ignored on
 * read.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_photo;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadPhotoResponse extends BaseResponseModel {

}
