/*
 * Reads the running app's own version name and code from the package manager through one shared
 * lookup. A failed lookup becomes a default value instead of an exception.
 */
package com.raldanor.smarthome.juhao.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The manifest's versionName, or "" when the package can't be read.
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives 0; otherwise this is the int versionCode field of PackageInfo.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the app by its own package name with no flags. NameNotFoundException
            // becomes null, which both callers turn into a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
