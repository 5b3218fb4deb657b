/*
 * Choice type for the how-did-you-hear options; everything it holds comes from IdChoiceModel, and
 * unknown keys are skipped.
 */
package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HowDidYouHearAboutUsModel extends IdChoiceModel{
}
