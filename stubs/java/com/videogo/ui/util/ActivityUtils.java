package com.videogo.ui.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the EZVIZ demo's ActivityUtils (no registry serves it): the camera cloud's sign-in
 * is not rebuilt, so instead of opening it this says so in a Toast.
 */
public class ActivityUtils {
    public static final String NOT_AVAILABLE = "萤石云摄像头在此不可用 (the camera cloud is not available here)";

    public static void goToLoginAgain(Activity activity) {
        Toast.makeText(activity, NOT_AVAILABLE, Toast.LENGTH_LONG).show();
    }
}
