package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK's XGPushManager (no registry serves the SDK, and the push service
 * is not rebuilt): registration always succeeds, with the account as the token. Pushes arrive as
 * the broadcast described in {@link XGPushBaseReceiver}.
 */
public class XGPushManager {
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(account, 0);
    }
}
