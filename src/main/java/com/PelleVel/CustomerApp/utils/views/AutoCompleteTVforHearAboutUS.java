package com.PelleVel.CustomerApp.utils.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A pick-one field over a fixed list: setting the chosen text never filters the list, so
 * showDropDown() always offers every choice.
 */
public class AutoCompleteTVforHearAboutUS extends AppCompatAutoCompleteTextView {

    public AutoCompleteTVforHearAboutUS(Context context) {
        super(context);
    }

    public AutoCompleteTVforHearAboutUS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTVforHearAboutUS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return false;
    }
}
