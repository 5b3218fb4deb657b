package com.PelleVel.CustomerApp.models;

/**
 * A text with whether it is checked, for a check-box list. It has no Jackson annotations and holds
 * selection state only.
 */
public class CheckBoxItemModel {

    private String text;
    private boolean isChecked;

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
