package com.PelleVel.CustomerApp.models.bidder_residential_address;

import com.PelleVel.CustomerApp.models.bidder_confirm_details.ResidentialAddress;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The bidder's saved residential address, read with the keys of ResidentialAddress.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderResAddGetData extends ResidentialAddress {
}
