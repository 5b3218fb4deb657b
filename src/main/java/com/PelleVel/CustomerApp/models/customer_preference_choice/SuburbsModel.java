/*
 * Choice type for suburbs; it adds nothing to IdChoiceModel and ignores unknown keys.
 */
package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SuburbsModel  extends IdChoiceModel {

}
