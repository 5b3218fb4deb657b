package com.PelleVel.CustomerApp.models.bidder_residential_address;

import com.PelleVel.CustomerApp.models.bidder_confirm_details.ResidentialAddress;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The bidder's residential address, sent with the keys of ResidentialAddress.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderResAdsdressRequest extends ResidentialAddress {
}
