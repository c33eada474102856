package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK's "notification shown" result: a {@link XGPushTextMessage} read
 * from the push broadcast (see {@link XGPushBaseReceiver}) plus its "msg_id" extra. There is no
 * notification action here: type 1 (open an activity) with no activity named.
 */
public class XGPushShowedResult extends XGPushTextMessage {
    private final long msgId;

    XGPushShowedResult(Intent intent) {
        super(intent);
        msgId = intent.getLongExtra("msg_id", 0);
    }

    public long getMsgId() {
        return msgId;
    }

    public int getNotificationActionType() {
        return 1;
    }

    public String getActivity() {
        return null;
    }
}
