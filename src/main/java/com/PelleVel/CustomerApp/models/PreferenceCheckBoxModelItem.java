/*
 * Pairs an IdChoiceModel with a checked flag that setChecked can change after construction. The
 * class carries no JSON annotations and holds the choice object by reference.
 */
package com.PelleVel.CustomerApp.models;

import com.PelleVel.CustomerApp.models.customer_preference_choice.IdChoiceModel;

public class PreferenceCheckBoxModelItem {

    private IdChoiceModel idChoiceModel;
    private boolean isChecked;

    public PreferenceCheckBoxModelItem(IdChoiceModel idChoiceModel, boolean isChecked) {
        this.idChoiceModel = idChoiceModel;
        this.isChecked = isChecked;
    }

    public IdChoiceModel getIdChoiceModel() {
        return idChoiceModel;
    }

    public void setIdChoiceModel(IdChoiceModel idChoiceModel) {
        this.idChoiceModel = idChoiceModel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
