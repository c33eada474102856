/*
 * Base for devices whose status is a single level. initData casts the device status to
 * StatusLevel, and a tap on the device image toggles the level through LevelController. Matching
 * pushed MQTT status changes write the new level into the same mStatus and redraw it. The shared
 * mStatus is both what a tap reads to pick the next level and what pushes overwrite.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.mqtt.controller.LevelController;
import com.raldanor.smarthome.mqtt.model.StatusChange;
import com.raldanor.smarthome.mqtt.model.device.StatusLevel;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

public abstract class BaseStatusLevelFragment extends BaseRefreshUIFragment {
    protected StatusLevel mStatus;
    protected ImageView mImgDevice;

    @Override
    @CallSuper
    public void initData() {
        super.initData();
        // The cast assumes the device passed in carries a StatusLevel; any other status type
        // throws ClassCastException here.
        mStatus = (StatusLevel) mDevice.getStatus();
    }

    @Override
    @CallSuper
    public void initView(View view, Bundle savedInstanceState) {
        // Layouts used with this base need a view with id img_device, since setListener attaches
        // the tap handler to it.
        mImgDevice = view.findViewById(R.id.img_device);
    }

    @CallSuper
    private void setLevel() {
        // Switches between off (0) and full (100). On success the controls are redrawn and the
        // usage counter is bumped.
        LevelController.setLevel(mDevice, mStatus.getLevel() == 0 ? 100 : 0, new StringCallback() {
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
        // initView must already have run, or mImgDevice is still null when the listener is
        // attached.
        mImgDevice.setOnClickListener(view -> setLevel());
    }

    @Override
    @CallSuper
    public void onDeviceStatusChange(String msg) {
        XLog.d("onDeviceStatusChange() called with: msg = [" + msg + "]");
        // The whole push message is decoded with Gson into StatusChange, which carries the device
        // id, gateway and a nested status.
        StatusChange statusChange = GsonUtil.fromJsonToBean(msg, StatusChange.class);
        // Messages for other devices are ignored; a message matches only when both id and gateway
        // agree.
        if (mDevice.id == statusChange.id && mDevice.gateway.equals(statusChange.gateway)) {
            mStatus.setLevel(statusChange.status.level);
            refreshUI();
        }
    }
}
