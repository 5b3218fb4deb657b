/*
 * Choice type for the why-are-you-here options in DataModel, with nothing beyond IdChoiceModel.
 */
package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WhyAreYouHereForModel extends IdChoiceModel {

}
