package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's operation callback (no registry serves the SDK).
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
