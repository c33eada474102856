// Replaces com.flyco.tablayout.CommonTabLayout (FlycoTabLayout, which no registry serves for
// android.support), with only what the app calls: a row of tabs, each a title with an optional
// icon over it; the selected tab takes the accent colour and its selected icon.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabRow {
    private ArrayList<CustomTabEntity> mTabs = new ArrayList<>();

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        mTabs = tabs;
        removeAllViews();
        for (CustomTabEntity tab : tabs) {
            addTab(tab.getTabTitle());
        }
        setCurrentTab(0);
    }

    @Override
    void paint(TextView tab, int position, boolean selected) {
        tab.setTextColor(selected ? mAccent : Color.GRAY);
        CustomTabEntity entity = mTabs.get(position);
        int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }
}
