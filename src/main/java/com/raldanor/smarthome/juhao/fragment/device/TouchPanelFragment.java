/*
 * Touch-panel screen built on the shared on/off base class. refreshUI switches mImgDevice, a view
 * held by the base class, between the off and on drawables according to the onoff value in
 * mStatus.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.mqtt.model.device.Device;

public class TouchPanelFragment extends BaseStatusOnOffFragment {
    public static TouchPanelFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        TouchPanelFragment fragment = new TouchPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TouchPanelFragment() {
        // Required empty public constructor
    }

    @Override
    protected void refreshUI() {
        // An onoff value of 0 shows the off image. Any non-zero value, such as 1, shows the on
        // image.
        if (mStatus.getOnoff() == 0) {
            mImgDevice.setImageResource(R.drawable.dev_touch_panel_off);
        } else {
            mImgDevice.setImageResource(R.drawable.dev_touch_panel_on);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_touch_panel;
    }
}
