/*
 * Response for the customer preference call; it adds nothing to the base response and ignores
 * unknown keys when read.
 */
package com.PelleVel.CustomerApp.models.customer_preference;

import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerPreferenceResponseModel extends BaseResponseModel {

}
