package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's "notification clicked" result. No notification is shown here,
 * so the stand-in never makes one; it exists for the receiver's callback.
 */
public class XGPushClickedResult {
    public long getActionType() {
        return 0;
    }

    public String getCustomContent() {
        return null;
    }
}
