package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be turned off.
 */
public class StateScrollView extends ScrollView {

    private boolean mScrollingEnabled = true;

    public StateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scrollingEnabled false makes the view ignore touch scrolling
     */
    public void setScrollingEnabled(boolean scrollingEnabled) {
        mScrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onTouchEvent(ev);
    }
}
