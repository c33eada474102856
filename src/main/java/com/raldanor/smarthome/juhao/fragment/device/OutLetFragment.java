/*
 * Outlet screen built on the shared on/off base class. refreshUI swaps the status image between
 * the outlet-off and outlet-on drawables according to the onoff value in mStatus.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.mqtt.model.device.Device;

public class OutLetFragment extends BaseStatusOnOffFragment {
    private ImageView mImgDeviceStatus;

    public static OutLetFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        OutLetFragment fragment = new OutLetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public OutLetFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_outlet;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // refreshUI uses mImgDeviceStatus, so this lookup has to happen before any refresh.
        mImgDeviceStatus = view.findViewById(R.id.img_device_status);
    }

    @Override
    protected void refreshUI() {
        // An onoff value of 0 selects the off drawable. Every other value, 1 for example, selects
        // the on drawable.
        if (mStatus.getOnoff() == 0) {
            mImgDeviceStatus.setImageResource(R.drawable.dev_outlet_off);
        } else {
            mImgDeviceStatus.setImageResource(R.drawable.dev_outlet_on);
        }
    }
}
