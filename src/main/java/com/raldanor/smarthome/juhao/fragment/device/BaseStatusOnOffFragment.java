/*
 * Base for devices with a binary on/off status. initData casts the device status to StatusOnOff,
 * and a tap on img_device sends the opposite state through OnOffController. Matching pushed MQTT
 * status changes copy the new onoff into mStatus and call refreshUI, so the redraw follows what
 * the device reports.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.mqtt.controller.OnOffController;
import com.raldanor.smarthome.mqtt.model.StatusChange;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

public abstract class BaseStatusOnOffFragment extends BaseRefreshUIFragment {
    protected StatusOnOff mStatus;
    protected ImageView mImgDevice;

    @Override
    @CallSuper
    public void initData() {
        super.initData();
        // The cast assumes the device carries a StatusOnOff; another status type throws
        // ClassCastException.
        mStatus = (StatusOnOff) mDevice.getStatus();
    }

    @Override
    @CallSuper
    public void initView(View view, Bundle savedInstanceState) {
        mImgDevice = view.findViewById(R.id.img_device);
    }

    @CallSuper
    private void setOnoff() {
        // Toggle rule: 1 becomes 0 and any other value becomes 1. mStatus is not touched here; it
        // changes only in onDeviceStatusChange.
        int onoff = mStatus.getOnoff() == 1 ? 0 : 1;
        OnOffController.setOnoff(mDevice, onoff, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                // The success path only records the operation and leaves the redraw to
                // onDeviceStatusChange.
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
        mImgDevice.setOnClickListener(view -> setOnoff());
    }

    @Override
    @CallSuper
    public void onDeviceStatusChange(String msg) {
        XLog.d("onDeviceStatusChange() called with: msg = [" + msg + "]");
        StatusChange statusChange = GsonUtil.fromJsonToBean(msg, StatusChange.class);
        // Only messages whose id and gateway both equal this device's are applied.
        if (mDevice.id == statusChange.id && mDevice.gateway.equals(statusChange.gateway)) {
            // Only the onoff field of the pushed status is copied.
            mStatus.setOnoff(statusChange.status.onoff);
            refreshUI();
        }
    }
}
