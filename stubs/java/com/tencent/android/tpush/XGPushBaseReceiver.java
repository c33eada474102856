package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the XG (Tencent) push SDK's receiver base (no registry serves the SDK, and the push
 * service is not rebuilt). A push is a broadcast that a host or test sends to the app:
 * <pre>
 * action  com.tencent.android.tpush.action.PUSH_MESSAGE   ({@link #ACTION_PUSH_MESSAGE})
 * extras  "type"            "text": a pass-through message, to onTextMessage;
 *                           otherwise (or none): a notification shown, to onNotifactionShowedResult
 *                           (alarm pushes come this way: MessageReceiver stores them)
 *         "title", "content", "custom_content"   Strings; custom_content is the JSON text the
 *                           result's getCustomContent() returns, e.g. {"message": ...}
 *         "msg_id"          long, optional
 * </pre>
 * The app's subclass must be a manifest receiver with an intent filter for that action.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            return;
        }
        if ("text".equals(intent.getStringExtra("type"))) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
