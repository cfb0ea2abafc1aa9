/*
 * A ViewPager whose swipes can be turned off: while paging is disabled both touch hooks answer
 * false before the superclass sees the event, so no drag starts, yet setCurrentItem still turns
 * the page.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, so the tabs stay locked until check-in.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Refusing interception too leaves the touches with the child views.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
