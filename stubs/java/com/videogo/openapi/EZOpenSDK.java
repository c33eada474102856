package com.videogo.openapi;

import android.app.Application;

/**
 * Stand-in for the EZVIZ (萤石云) open SDK (no registry serves it, and the camera cloud with its
 * sign-in is not rebuilt): set-up calls succeed and do nothing.
 */
public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application application, String appKey) {
        return true;
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }
}
