/*
 * Page for a dimmable light with a power tap and a level SeekBar. Releasing the slider sets the
 * level to progress times 25, sends it to the device and applies the same number to the hosting
 * activity's window brightness. unRegister puts the window brightness back to default when the
 * page lets go of its listener. Commands go through controlDevice, which counts successful
 * operations.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.utils.MUtil;
import com.raldanor.smarthome.juhao.utils.listener.SimpleSeekBarChangeListener;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOffLevel;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调光灯
 */
public class DimmableLightFragment extends BaseRefreshUIFragment {

    private SeekBar mSeekBar;
    private ImageView mImgDevice;
    private StatusOnOffLevel mStatus;
    private float mWindowBrightness;

    public static DimmableLightFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        DimmableLightFragment fragment = new DimmableLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @CallSuper
    public void initData() {
        super.initData();
        // The cast assumes the device carries a StatusOnOffLevel; another status type throws
        // ClassCastException.
        mStatus = (StatusOnOffLevel) mDevice.getStatus();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_dimmable_light;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mSeekBar = view.findViewById(R.id.seekBar);
        mImgDevice = view.findViewById(R.id.img_device);
    }

    @Override
    public void setListener() {
        super.setListener();
        mImgDevice.setOnClickListener(view -> setOnoff());
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a step; the device level is step*25, so step 6 gives 150. The same
                // number drives the window brightness below.
                int value = seekBar.getProgress() * 25;

                //	level : 0-254

                if (value == 0) {
                    // Only onoff is written into mStatus from the slider. The level is sent but
                    // not stored, so refreshUI keeps showing the stored level.
                    mStatus.setOnoff(0);
                } else {
                    mStatus.setOnoff(1);
                }

                // 控制所在activity亮度
                MUtil.setWindowBrightness(_mActivity, value);

                // 控制设备亮度
                Map<String, Object> map = new HashMap<>();
                // The level command does not include onoff; the local onoff above is not sent.
                map.put("level", value);
                JSONObject jsonObject = new JSONObject(map);
                controlDevice(jsonObject);
            }
        });
    }

    private void controlDevice(JSONObject jsonObject) {
        DeviceManager.controlDevice(jsonObject.toString(), mDevice.id, mDevice.gateway, new
                StringCallback() {
            @Override
            public void onSuccess(String data) {
                increaseOperationCount();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastSingle.getInstance().show(errorMsg);
            }
        });
    }

    private void setOnoff() {
        // Any value other than 1 counts as off, so this sends 1. mStatus keeps what was sent.
        int onoff = mStatus.getOnoff() == 1 ? 0 : 1;
        mStatus.setOnoff(onoff);
        Map<String, Object> map = new HashMap<>();
        // Only onoff is sent, and the stored level is left as it was.
        map.put("onoff", onoff);
        JSONObject jsonObject = new JSONObject(map);
        controlDevice(jsonObject);
    }

    /**
     * Pushed statuses are ignored on this page, so mStatus changes only through the local onoff
     * updates of the slider and the tap.
     */
    @Override
    public void onDeviceStatusChange(String msg) {

    }

    @Override
    protected void refreshUI() {
        // Integer division maps the stored level back to a slider step, so level 130 shows step 5.
        mSeekBar.setProgress(mStatus.getLevel() / 25);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Runs after the listener is unregistered, undoing the brightness change the slider made
        // while the page was shown.
        MUtil.setWindowBrightnessToDefault(_mActivity);
    }
}
