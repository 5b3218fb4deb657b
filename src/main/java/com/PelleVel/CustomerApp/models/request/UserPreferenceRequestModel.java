package com.PelleVel.CustomerApp.models.request;

import com.PelleVel.CustomerApp.models.customer_preference.CustomerPreferenceRequestModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's search preferences, with the keys of CustomerPreferenceRequestModel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPreferenceRequestModel extends CustomerPreferenceRequestModel {
}
