// Replaces com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout, which no registry serves
// for android.support): one tab of a CommonTabLayout. An icon of 0 means a tab without an icon.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
