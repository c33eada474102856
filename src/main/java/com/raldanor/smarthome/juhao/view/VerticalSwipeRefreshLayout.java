package com.raldanor.smarthome.juhao.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves a gesture to its child once it moves more sideways than down,
 * so horizontal swipes (a ViewPager, a swipe menu row) are not taken for a pull to refresh.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mStartY)) {
                    mHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
