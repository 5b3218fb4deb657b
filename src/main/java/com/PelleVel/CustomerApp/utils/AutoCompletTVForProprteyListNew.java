/*
 * An auto-complete text view that never filters on its own, because enoughToFilter always returns
 * false, and whose dropdown ignores normal dismiss requests. The list closes only when a caller
 * invokes closeDropDown.
 */
package com.PelleVel.CustomerApp.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoCompletTVForProprteyListNew extends AppCompatAutoCompleteTextView {
    @Override
    public boolean enoughToFilter() {
        return false;
    }


    public AutoCompletTVForProprteyListNew(Context context) {
        super(context);
    }

    public AutoCompletTVForProprteyListNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompletTVForProprteyListNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dismissDropDown() {
    }

    /**
     * Calls the superclass dismiss directly, bypassing the empty override above.
     */
    public void closeDropDown() {
        super.dismissDropDown();
    }
}
