// Part of the replacement of FlycoTabLayout (com.flyco.tablayout, which no registry serves for
// android.support): the row of equal-width tabs that CommonTabLayout and SegmentTabLayout share,
// with the current tab and the OnTabSelectListener. Only a tap tells the listener; setCurrentTab
// from code does not.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public abstract class TabRow extends LinearLayout {
    /** The theme's colorAccent (AppCompat's attribute, so it resolves on every API level). */
    final int mAccent;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true);
        mAccent = value.data;
    }

    /** Shows a tab as selected or not. */
    abstract void paint(TextView tab, int position, boolean selected);

    void addTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        int position = getChildCount();
        tab.setOnClickListener(v -> {
            if (position == mCurrentTab) {
                if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            } else {
                setCurrentTab(position);
                if (mListener != null) {
                    mListener.onTabSelect(position);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setCurrentTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            paint((TextView) getChildAt(i), i, i == position);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }
}
