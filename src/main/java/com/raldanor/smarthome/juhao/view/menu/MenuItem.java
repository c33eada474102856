package com.raldanor.smarthome.juhao.view.menu;

import android.support.annotation.DrawableRes;

/**
 * One row of a TopRightMenu: an icon and a text.
 */
public class MenuItem {
    final int icon;
    final String text;

    public MenuItem(@DrawableRes int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
