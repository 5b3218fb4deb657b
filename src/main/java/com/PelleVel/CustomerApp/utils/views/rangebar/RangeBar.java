/*
 * setOnRangeBarChangeListener wraps the caller's listener in one of the library's listener type.
 * The library keeps calling its own interface, while the caller receives this subclass rather than
 * the base RangeBar. Thumb indexes pass through unchanged.
 */
package com.PelleVel.CustomerApp.utils.views.rangebar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The edmodo range bar under the app's name, with a listener that is handed this type.
 */
public class RangeBar extends com.edmodo.rangebar.RangeBar {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    public RangeBar(Context context) {
        super(context);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRangeBarChangeListener(final OnRangeBarChangeListener listener) {
        super.setOnRangeBarChangeListener(new com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(com.edmodo.rangebar.RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // RangeBar.this is passed instead of the library's rangeBar argument, so the
                // caller gets the app's type without a cast.
                listener.onIndexChangeListener(RangeBar.this, leftThumbIndex, rightThumbIndex);
            }
        });
    }
}
