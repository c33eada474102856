// Replaces com.flyco.tablayout.SegmentTabLayout (FlycoTabLayout, which no registry serves for
// android.support), with only what the app calls: a segmented control of titles in an
// accent-coloured frame; the selected segment is filled with the accent colour.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SegmentTabLayout extends TabRow {
    private final float mRadius = 4 * getResources().getDisplayMetrics().density;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(mRadius);
        frame.setStroke((int) (mRadius / 4), mAccent);
        setBackground(frame);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (String title : titles) {
            addTab(title);
        }
        setCurrentTab(0);
    }

    @Override
    void paint(TextView tab, int position, boolean selected) {
        tab.setTextColor(selected ? Color.WHITE : mAccent);
        GradientDrawable fill = new GradientDrawable();
        fill.setCornerRadius(mRadius);
        fill.setColor(selected ? mAccent : Color.TRANSPARENT);
        tab.setBackground(fill);
    }
}
