/*
 * Choice type for property types; it adds nothing to IdChoiceModel and skips unknown JSON keys.
 */
package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyTypesModel  extends IdChoiceModel{
}
