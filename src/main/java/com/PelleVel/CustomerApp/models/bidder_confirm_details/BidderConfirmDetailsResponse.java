/*
 * Adds nothing to the base response, so only the shared base fields are read.
 */
package com.PelleVel.CustomerApp.models.bidder_confirm_details;

import com.PelleVel.CustomerApp.models.BaseResponseModel;

public class BidderConfirmDetailsResponse extends BaseResponseModel {
}
