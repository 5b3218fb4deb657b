/*
 * The three constructors mirror the standard View constructors, so the layout inflater can build
 * the widget from XML with attributes and a default style. All behavior comes from the parent
 * class.
 */
package com.PelleVel.CustomerApp.utils.views;

import android.content.Context;
import android.util.AttributeSet;

import com.PelleVel.CustomerApp.utils.AutoCompletTVForProprteyListNew;

/**
 * The same widget as AutoCompletTVForProprteyListNew, under the name fragment_preference uses.
 */
public class AutoCompletTVForProprteyList extends AutoCompletTVForProprteyListNew {

    public AutoCompletTVForProprteyList(Context context) {
        super(context);
    }

    /**
     * The inflater calls this two-argument form for a view declared in a layout file.
     */
    public AutoCompletTVForProprteyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompletTVForProprteyList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
