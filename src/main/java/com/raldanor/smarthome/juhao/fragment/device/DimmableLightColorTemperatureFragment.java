/*
 * Page for a light with adjustable level and color temperature. A tap on img_device toggles power,
 * the white bar sets color temperature, and a SeekBar sets level in steps of 25. The tap and the
 * slider update mStatus before sending their command, while the white bar changes mStatus only
 * through pushes. Each command goes through controlDevice, which counts successes. Matching pushed
 * status messages update only the level, onoff and white keys they contain and then redraw, and
 * refreshUI shows the slider at 0 whenever mStatus is off.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.utils.listener.SimpleSeekBarChangeListener;
import com.raldanor.smarthome.juhao.view.ColorSeekBar;
import com.raldanor.smarthome.juhao.view.layout.AlphaMaskLayout;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.StatusChange;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.StatusCCTLamp;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.JSONUtils;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 可调光并调整色温的灯
 */
public class DimmableLightColorTemperatureFragment extends BaseRefreshUIFragment {

    private AlphaMaskLayout mFlContainer;
    private ColorSeekBar mColorSeekBarHeating;
    private SeekBar mSeekBar;
    /**
     * This page's own img_device reference, used only for the power toggle.
     */
    private ImageView mImgDevice;
    private StatusCCTLamp mStatus;

    public static DimmableLightColorTemperatureFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        DimmableLightColorTemperatureFragment fragment = new
                DimmableLightColorTemperatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @CallSuper
    public void initData() {
        super.initData();
        // The cast assumes the device carries a StatusCCTLamp; another status type throws
        // ClassCastException.
        mStatus = (StatusCCTLamp) mDevice.getStatus();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_dimmable_light_color_temperature;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mFlContainer = view.findViewById(R.id.fl_container);
        mColorSeekBarHeating = view.findViewById(R.id.color_seek_bar_heating);
        mSeekBar = view.findViewById(R.id.seekBar);
        mImgDevice = view.findViewById(R.id.img_device);
    }

    @Override
    public void setListener() {
        super.setListener();
        mImgDevice.setOnClickListener(view -> setOnoff());
        mColorSeekBarHeating.setOnStopTrackingTouchListener((position, alphaBarPosition, color) -> {
            //white:200-254

            Map<String, Object> map = new HashMap<>();
            // Bar position is offset by 200 to reach the 200..254 white range, so position 40
            // sends 240. Unlike the color lamp page, no time key is sent.
            map.put("white", position + 200);
            JSONObject jsonObject = new JSONObject(map);

            controlDevice(jsonObject);
        });
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The slider works in steps, and the device level is step*25. refreshUI divides by
                // 25 on the way back, so level 100 shows step 4.
                int value = seekBar.getProgress();

                //level: 0 - 254

                if (value == 0) {
                    // onoff is set only in the local status from whether the step is 0. The
                    // command itself carries just the level.
                    mStatus.setOnoff(0);
                } else {
                    mStatus.setOnoff(1);
                }
                // Storing the level locally lets a later redraw keep the slider in place before
                // any push arrives.
                mStatus.setLevel(seekBar.getProgress() * 25);

                Map<String, Object> map = new HashMap<>();
                map.put("level", value * 25);
                JSONObject jsonObject = new JSONObject(map);
                controlDevice(jsonObject);
            }
        });
    }

    private void setOnoff() {
        // Toggle rule: 1 becomes 0 and any other value becomes 1. Turning off also zeroes the
        // stored level, while turning on keeps the old stored level. Only onoff is sent.
        int onoff = mStatus.getOnoff() == 1 ? 0 : 1;

        if (onoff == 0) {
            mStatus.setLevel(0);
            mStatus.setOnoff(0);
        } else {
            mStatus.setOnoff(1);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("onoff", onoff);
        JSONObject jsonObject = new JSONObject(map);
        controlDevice(jsonObject);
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

    @Override
    protected void refreshUI() {
        // When the status is off, the slider shows 0 whatever level is stored. Otherwise integer
        // division maps the level to a step, so level 110 shows step 4.
        if (mStatus.getOnoff() == 0) mSeekBar.setProgress(0);
        else mSeekBar.setProgress(mStatus.getLevel() / 25);

        // Stored white in 200..254 maps back to bar position by subtracting 200.
        mColorSeekBarHeating.setColorBarPosition(mStatus.getWhite() - 200);
    }

    @Override
    public void onDeviceStatusChange(String msg) {
        StatusChange statusChange = GsonUtil.fromJsonToBean(msg, StatusChange.class);
        if (mDevice.id == statusChange.id && mDevice.gateway.equals(statusChange.gateway)) {
            // The raw status object is parsed so that only keys actually present in the push are
            // copied into mStatus.
            JSONObject status = JSONUtils.getJSONObject(msg, "status", new JSONObject());
            Map<String, String> statusMap = JSONUtils.parseKeyAndValueToMap(status);
            XLog.d("onDeviceStatusChange() called with: msg = [" + msg + "]");
            // With no key map, nothing is copied, but the redraw below still happens.
            if (statusMap != null) {
                if (statusMap.containsKey("level")) {
                    mStatus.setLevel(statusChange.status.level);
                }
                if (statusMap.containsKey("onoff")) {
                    mStatus.setOnoff(statusChange.status.onoff);
                }
                if (statusMap.containsKey("white")) {
                    mStatus.setWhite(statusChange.status.white);
                }
            }
            refreshUI();
        }
    }
}
