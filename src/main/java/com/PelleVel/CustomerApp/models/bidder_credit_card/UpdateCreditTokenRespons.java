/*
 * Adds no fields to the base response. Unknown keys, including any data payload, are ignored.
 */
package com.PelleVel.CustomerApp.models.bidder_credit_card;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateCreditTokenRespons extends BaseResponseModel {
}
