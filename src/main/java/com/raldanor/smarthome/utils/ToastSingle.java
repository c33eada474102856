package com.raldanor.smarthome.utils;

import android.widget.Toast;

import com.raldanor.smarthome.manager.MQTTManager;

/**
 * One short toast at a time, the next replacing the last.
 * Call it on the main thread; needs MQTTManager to hold its Context.
 */
public class ToastSingle {
    private static final ToastSingle instance = new ToastSingle();
    private Toast mToast;

    public static ToastSingle getInstance() {
        return instance;
    }

    public void show(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(MQTTManager.getInstance().getContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void show(int resId) {
        show(MQTTManager.getInstance().getContext().getString(resId));
    }
}
