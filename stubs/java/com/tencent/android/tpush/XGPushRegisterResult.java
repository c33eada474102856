package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's registration result. The stand-in reports registration only to
 * the XGIOperateCallback, so it never makes one; it exists for the receiver's callback.
 */
public class XGPushRegisterResult {
    public String getToken() {
        return null;
    }
}
