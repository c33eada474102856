// Replaces com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout, which no registry
// serves for android.support): told when the user taps another tab, or the current one again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
