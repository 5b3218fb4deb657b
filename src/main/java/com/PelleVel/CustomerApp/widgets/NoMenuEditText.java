package com.PelleVel.CustomerApp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The EditText of a confirmation field that has to be typed. Its copy, cut and paste menu is taken
 * away by HomeActivity.disablePasteOption, which SecondaryBuyerFragment calls on both fields.
 */
public class NoMenuEditText extends AppCompatEditText {

    public NoMenuEditText(Context context) {
        super(context);
    }

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
