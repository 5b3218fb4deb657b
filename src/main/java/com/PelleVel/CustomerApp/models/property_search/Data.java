/*
 * Maps a JSON object with two lists, "property_types" and "suburbs", onto this class through
 * Jackson annotations, skipping any keys it does not declare.
 */
package com.PelleVel.CustomerApp.models.property_search;

import com.PelleVel.CustomerApp.models.PropertyTypes;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Data {

    @JsonProperty("property_types")
    private ArrayList<PropertyTypes> propertyTypes;
    /**
     * The JSON key is "suburbs" while the field and its accessors use the Suberb spelling, so only
     * this annotation ties them together; a missing key leaves the list null.
     */
    @JsonProperty("suburbs")
    private ArrayList<Suberb> suberbs;

    public ArrayList<PropertyTypes> getPropertyTypes() {
        return propertyTypes;
    }

    public void setPropertyTypes(ArrayList<PropertyTypes> propertyTypes) {
        this.propertyTypes = propertyTypes;
    }

    public ArrayList<Suberb> getSuberbs() {
        return suberbs;
    }

    public void setSuberbs(ArrayList<Suberb> suberbs) {
        this.suberbs = suberbs;
    }
}
