/*
 * Base for devices whose status is a single value. initData casts the device status to
 * StatusValue, and a tap on img_device sends the stored value through ValueController. Matching
 * pushed MQTT status changes overwrite mStatus's value and redraw, so the next tap sends whatever
 * value was last pushed.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.mqtt.controller.ValueController;
import com.raldanor.smarthome.mqtt.model.StatusChange;
import com.raldanor.smarthome.mqtt.model.device.StatusValue;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

public abstract class BaseStatusValueFragment extends BaseRefreshUIFragment {
    protected StatusValue mStatus;
    protected ImageView mImgDevice;

    @Override
    @CallSuper
    public void initData() {
        super.initData();
        // The cast assumes the device carries a StatusValue; another status type throws
        // ClassCastException.
        mStatus = (StatusValue) mDevice.getStatus();
    }

    @Override
    @CallSuper
    public void initView(View view, Bundle savedInstanceState) {
        mImgDevice = view.findViewById(R.id.img_device);
    }

    @CallSuper
    private void setValue() {
        // The value sent is the one currently held in mStatus, unchanged. On success the view is
        // redrawn from mStatus and the usage counter goes up.
        ValueController.setValue(mDevice, mStatus.getValue(), new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                refreshUI();
                increaseOperationCount();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastSingle.getInstance().show(errorMsg);
            }
        });
    }

    @Override
    @CallSuper
    public void setListener() {
        super.setListener();
        // Requires initView to have set mImgDevice before this runs.
        mImgDevice.setOnClickListener(view -> setValue());
    }

    @Override
    @CallSuper
    public void onDeviceStatusChange(String msg) {
        XLog.d("onDeviceStatusChange() called with: msg = [" + msg + "]");
        StatusChange statusChange = GsonUtil.fromJsonToBean(msg, StatusChange.class);
        // A message applies only when both id and gateway match this device.
        if (mDevice.id == statusChange.id && mDevice.gateway.equals(statusChange.gateway)) {
            // Only the value field of the pushed status is copied.
            mStatus.setValue(statusChange.status.value);
            refreshUI();
        }
    }
}
