package com.PelleVel.CustomerApp.utils.date_picker;

import java.util.Date;

/**
 * Told the outcome of a SlideDateTimePicker: the chosen date, or that the picker was cancelled.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
