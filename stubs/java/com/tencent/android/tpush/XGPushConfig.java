package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK's XGPushConfig (no registry serves the SDK): there is no SDK log
 * to switch on, so debug mode changes nothing.
 */
public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
    }
}
