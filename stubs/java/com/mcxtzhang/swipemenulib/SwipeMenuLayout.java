// Replaces com.mcxtzhang.swipemenulib.SwipeMenuLayout (SwipeDelMenuLayout, which no registry
// serves), with only what the app calls: a row whose first child is the content and whose other
// children are menu buttons laid out to its right, revealed by swiping the row left. Releasing
// past half the menu opens it, otherwise it closes; a tap on the content of an open row closes
// it; opening a row closes any other open one. quickClose() closes at once.
package com.mcxtzhang.swipemenulib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeMenuLayout extends ViewGroup {
    private static SwipeMenuLayout sOpen;
    private final int mTouchSlop;
    private int mMenuWidth;
    private boolean mSwipeEnable = true;
    private float mDownX, mDownY;
    private int mDownScroll;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    public void quickClose() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        scrollTo(0, 0);
        if (sOpen == this) {
            sOpen = null;
        }
    }

    private void smoothTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (x > 0 && sOpen != this) {
            if (sOpen != null) {
                sOpen.quickClose();
            }
            sOpen = this;
        } else if (x == 0 && sOpen == this) {
            sOpen = null;
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        mAnimator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        mMenuWidth = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.measure(getChildMeasureSpec(unspecified, 0, menu.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += menu.getMeasuredWidth();
            }
        }
        setMeasuredDimension(
                resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft(), y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth();
            }
        }
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    /**
     * Starts a drag once the finger has moved sideways more than up or down, past the slop: to the
     * left, or either way on an open row (a right swipe on a closed row is left to the parents).
     */
    private boolean dragging(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && mSwipeEnable && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)
                && (ev.getX() < mDownX || mDownScroll > 0)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScroll = getScrollX();
                mDragging = false;
                if (sOpen != null && sOpen != this) {
                    sOpen.smoothTo(0);
                }
                // A touch on the content of an open row is ours: it closes the row.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                return dragging(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownScroll = getScrollX();
        } else if (action == MotionEvent.ACTION_MOVE && dragging(ev)) {
            int x = mDownScroll - (int) (ev.getX() - mDownX);
            scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
            cancelPress(ev);
            return true;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (mDragging || getScrollX() > 0)) {
            smoothTo(mDragging && getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
            mDragging = false;
            cancelPress(ev);
            return true;
        }
        // Anything else is a plain touch on the row: the usual press and click handling.
        super.onTouchEvent(ev);
        return true;
    }

    private void cancelPress(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        quickClose();
        super.onDetachedFromWindow();
    }
}
