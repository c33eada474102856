/*
 * Each call to addItem gives its tab a click listener that captures the tab's position. All these
 * listeners read and write mCurrentPosition. A click on the current tab reports a reselect and
 * changes nothing. A click on any other tab moves the selection, recolours the old and new tabs,
 * then reports a select followed by an unselect.
 */
package com.raldanor.smarthome.juhao.view.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width. A tab's position is the order it was added in; the first one
 * starts selected.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A background set in XML is kept; only a missing one becomes white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The tab's index in mTabs, fixed here and captured by the listener below.
        final int position = mTabs.size();
        // Only the tab at mCurrentPosition starts selected; that is 0 until a click changes it.
        tab.setSelected(position == mCurrentPosition);
        tab.setOnClickListener(v -> {
            if (position == mCurrentPosition) {
                if (mListener != null) mListener.onTabReselected(position);
                return;
            }
            int prePosition = mCurrentPosition;
            // State and colours change before the listener runs, so the callbacks already see the
            // new tab selected.
            mCurrentPosition = position;
            mTabs.get(prePosition).setSelected(false);
            tab.setSelected(true);
            if (mListener != null) {
                // onTabSelected comes first: moving from tab 0 to tab 2 calls onTabSelected(2, 0)
                // and then onTabUnselected(0).
                mListener.onTabSelected(position, prePosition);
                mListener.onTabUnselected(prePosition);
            }
        });
        mTabs.add(tab);
        // Width 0 with weight 1 divides the bar's width equally among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public BottomBarTab getItem(int position) {
        return mTabs.get(position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
