package com.PelleVel.CustomerApp.utils.date_picker;

import java.util.Date;

/**
 * Told the date chosen in a SlideDateTimePicker.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);
}
