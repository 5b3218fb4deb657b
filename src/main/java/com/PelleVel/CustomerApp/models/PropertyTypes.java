/*
 * Holds one property type read from JSON (its id and type_title) plus a checked flag with no
 * JsonProperty key, set through the boolean constructor or setChecked.
 */
package com.PelleVel.CustomerApp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)

public class PropertyTypes {

    public PropertyTypes() {
    }

    @JsonProperty("id")
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getPropertyType() {
        return propertyType;
    }

    @JsonProperty("type_title")
    String propertyType;

    /**
     * The no-argument constructor leaves this false. The boolean constructor sets it directly.
     */
    private boolean isChecked;

    public PropertyTypes(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }
}
