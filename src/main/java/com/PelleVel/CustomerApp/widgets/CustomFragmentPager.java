/*
 * pagingEnabled starts true. setPagingEnabled(false) makes both touch hooks return false without
 * calling ViewPager, so a swipe neither starts nor moves a page drag. setCurrentItem from code
 * does not pass through these hooks and still changes pages.
 */
package com.PelleVel.CustomerApp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages then change only from code (the tabs).
 */
public class CustomFragmentPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomFragmentPager(Context context) {
        super(context);
    }

    public CustomFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
