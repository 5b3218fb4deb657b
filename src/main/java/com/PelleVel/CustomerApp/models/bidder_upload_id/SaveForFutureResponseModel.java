/*
 * Adds no fields to BaseResponseModel. Unknown JSON keys are ignored on read.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveForFutureResponseModel extends BaseResponseModel {
}
