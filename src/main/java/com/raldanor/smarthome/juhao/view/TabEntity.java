/*
 * Holds one tab's title, fixed at construction, and answers the tab layout's title and icon
 * queries from it.
 */
package com.raldanor.smarthome.juhao.view;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab of a CommonTabLayout: it has no icons (0).
 */
public class TabEntity implements CustomTabEntity {
    private final String mTitle;

    public TabEntity(String title) {
        mTitle = title;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        // Resource id 0 names no drawable, so the selected and unselected states both go without
        // an icon.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
