package com.raldanor.smarthome.juhao.utils.listener;

import android.view.View;

/**
 * Ignores a click that follows the previous accepted one within a second.
 */
public abstract class OnClickAvoidRepeat implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000L;
    private long mLastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClick >= MIN_INTERVAL) {
            mLastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
