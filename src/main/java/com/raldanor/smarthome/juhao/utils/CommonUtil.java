/*
 * Small app helpers: one finds the name of the current process, the other sets brightness for a
 * single window.
 */
package com.raldanor.smarthome.juhao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.raldanor.smarthome.juhao.base.App;

/**
 * description : 一般性
 */

public class CommonUtil {

    /**
     * get current process name by pid and service manager
     *
     * @return processName
     */
    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for this process's pid and stops at the first match; returns
        // null when none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * 根据值, 设置当前窗口的亮度
     *
     * @param brightness 亮度值
     */
    public static void setWindowBrightness(Activity activity, float brightness) {
        // Values below 1 are raised to 1. Values above 255 wrap modulo 255, and exact multiples
        // stay at 255. Example: 300 becomes 45, giving about 0.18, while 510 stays 255, giving
        // full brightness.
        if (brightness < 1) {
            brightness = 1;
        } else if (brightness > 255) {
            brightness = brightness % 255 == 0 ? 255 : brightness % 255;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255f;
        window.setAttributes(lp);
    }
}
