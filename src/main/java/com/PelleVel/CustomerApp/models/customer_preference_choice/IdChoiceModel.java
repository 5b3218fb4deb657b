package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A choice offered in the preferences (suburb, property type, answer); id is numeric text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdChoiceModel {

    @JsonProperty("id")
    private String id;

    @JsonProperty("choice")
    private String choice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
}
