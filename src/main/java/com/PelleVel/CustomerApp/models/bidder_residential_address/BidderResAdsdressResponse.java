/*
 * Response type that adds no fields of its own to BaseResponseModel.
 */
package com.PelleVel.CustomerApp.models.bidder_residential_address;

import com.PelleVel.CustomerApp.models.BaseResponseModel;

public class BidderResAdsdressResponse extends BaseResponseModel {
}
