/*
 * Receives the result of the gateway request to clear all alarms, which SystemAlertFragment's
 * top-bar button sends. Success only writes the returned data to the log, and failure shows the
 * error message in a toast.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.utils.ToastSingle;

/**
 * 消除全部报警回调
 */

class EliminateAlarmCallback implements StringCallback {

    final SystemAlertFragment fragment;

    EliminateAlarmCallback(SystemAlertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        XLog.d("onSuccess() called with: data = [" + data + "]");
    }

    @Override
    public void onFailure(int code, String message) {
        ToastSingle.getInstance().show(message);
    }
}
