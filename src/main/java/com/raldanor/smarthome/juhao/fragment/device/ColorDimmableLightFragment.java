/*
 * Page for a color lamp with a color bar, a white bar and a level SeekBar. Releasing any control
 * builds a key/value map, wraps it in a JSONObject and passes it to controlDevice, which sends it
 * to the device manager and counts successful operations. Touches do not change mStatus. Only
 * pushed status messages for this device update it, field by field for the keys present. refreshUI
 * redraws the white bar and the level slider from mStatus; hue and saturation are not redrawn.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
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
import com.raldanor.smarthome.mqtt.model.device.StatusColorLamp;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.JSONUtils;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ColorDimmableLightFragment extends BaseRefreshUIFragment {

    private AlphaMaskLayout mFlContainer;
    private ColorSeekBar mColorSeekBarHeating;
    private ColorSeekBar mColorSeekBarColor;
    private SeekBar mSeekBar;
    /**
     * The device's own status object, cast in initData and changed only by onDeviceStatusChange.
     */
    private StatusColorLamp mStatus;

    public static ColorDimmableLightFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);

        ColorDimmableLightFragment fragment = new ColorDimmableLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @CallSuper
    public void initData() {
        super.initData();
        mStatus = (StatusColorLamp) mDevice.getStatus();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_color_dimmable_light;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mFlContainer = view.findViewById(R.id.fl_container);

        mColorSeekBarHeating = view.findViewById(R.id.color_seek_bar_heating);
        mColorSeekBarColor = view.findViewById(R.id.color_seek_bar_color);
        mSeekBar = view.findViewById(R.id.seekBar);
    }

    @Override
    public void setListener() {
        super.setListener();
        mColorSeekBarColor.setOnStopTrackingTouchListener((colorBarPosition, alphaBarPosition,
                                                           color) -> {
            XLog.d("onColorChangeListener() called with: colorBarPosition = [" +
                    colorBarPosition + "], alphaBarPosition = [" + alphaBarPosition + "], " +
                    "color = [" + color + "]");

            float[] hsv = new float[3];
            // colorToHSV fills hsv with hue in degrees 0..360 and saturation and value in 0..1.
            Color.colorToHSV(color, hsv);

            //hs:0-254
            float hue = hsv[0] / 360 * 254;
            // Saturation is scaled by 254, divided by 0.83 and capped at 254. A saturation of 0.5
            // gives 127/0.83 ≈ 153.0, and any saturation of 0.83 or more gives 254.
            double saturation = (hsv[1] * 254) / 0.83 > 254 ? 254 : (hsv[1] * 254) / 0.83;


            // hs_value is the raw HSV value component, still in 0..1 with no scaling.
            float hs_value = hsv[2];

            Map<String, Object> map = new HashMap<>();
            map.put("hs_value", hs_value);
            map.put("hue", hue);
            // The color command also carries the slider's current progress as level, so changing
            // color resends brightness too.
            map.put("level", mSeekBar.getProgress());
            map.put("saturation", saturation);
            map.put("time", 0);
            JSONObject jsonObject = new JSONObject(map);

            controlDevice(jsonObject);
        });
        mColorSeekBarHeating.setOnStopTrackingTouchListener((position, alphaBarPosition, color) -> {
            //white:200-254

            Map<String, Object> map = new HashMap<>();
            // Bar position is offset by 200 to land in the white range, so position 30 sends 230.
            // refreshUI applies the reverse offset.
            map.put("white", position + 200);
            map.put("time", 0);
            JSONObject jsonObject = new JSONObject(map);

            controlDevice(jsonObject);
        });
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is sent as the level with no scaling on this page.
                int value = seekBar.getProgress();

                //level: 0 - 254

                Map<String, Object> map = new HashMap<>();
                map.put("level", value);
                // Progress 0 also sends onoff 0; any other progress sends onoff 1 together with
                // the level.
                if (value == 0) {
                    map.put("onoff", 0);
                } else {
                    map.put("onoff", 1);
                }
                map.put("time", 0);
                JSONObject jsonObject = new JSONObject(map);
                controlDevice(jsonObject);
            }
        });
    }

    private void controlDevice(JSONObject jsonObject) {
        // The device receives the JSON text. Key order is whatever HashMap iteration gives.
        DeviceManager.controlDevice(jsonObject.toString(), mDevice.id, mDevice.gateway,
                new StringCallback() {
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
        // Stored white is in the 200..254 range, so subtracting 200 gives the bar position; for
        // example, white 230 gives position 30.
        mColorSeekBarHeating.setColorBarPosition(mStatus.getWhite() - 200);
        mSeekBar.setProgress(mStatus.getLevel());
    }

    @Override
    public void onDeviceStatusChange(String msg) {
        StatusChange statusChange = GsonUtil.fromJsonToBean(msg, StatusChange.class);
        // Messages for other devices are ignored; both id and gateway must match.
        if (mDevice.id == statusChange.id && mDevice.gateway.equals(statusChange.gateway)) {
            // The status object is read again from the raw JSON to learn which keys the push
            // really contains. This way, fields missing from the message are not copied over from
            // the Gson-decoded object, where they would hold defaults.
            JSONObject status = JSONUtils.getJSONObject(msg, "status", new JSONObject());
            Map<String, String> statusMap = JSONUtils.parseKeyAndValueToMap(status);
            XLog.d("onDeviceStatusChange() called with: msg = [" + msg + "]");
            // If no key map comes back, no field changes, but refreshUI still runs below.
            if (statusMap != null) {
                if (statusMap.containsKey("level")) {
                    mStatus.setLevel(statusChange.status.level);

                }
                if (statusMap.containsKey("hue")) {
                    mStatus.setHue(statusChange.status.hue);
                }
                if (statusMap.containsKey("onoff")) {
                    mStatus.setOnoff(statusChange.status.onoff);
                }
                if (statusMap.containsKey("saturation")) {
                    mStatus.setSaturation(statusChange.status.saturation);
                }
                if (statusMap.containsKey("white")) {
                    mStatus.setWhite(statusChange.status.white);
                }
            }
            refreshUI();
        }
    }
}
