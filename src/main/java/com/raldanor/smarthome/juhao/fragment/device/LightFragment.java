/*
 * Light screen built on the shared on/off base class. refreshUI reflects the state in mStatus by
 * masking or unmasking the container: an onoff value of 0 shows the mask, and any other value
 * hides it.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.view.View;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.view.layout.AlphaMaskLayout;
import com.raldanor.smarthome.mqtt.model.device.Device;

public class LightFragment extends BaseStatusOnOffFragment {
    private AlphaMaskLayout mFlContainer;

    public static LightFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        LightFragment fragment = new LightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public LightFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_light;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // refreshUI dereferences mFlContainer, so it must not run before this lookup.
        mFlContainer = view.findViewById(R.id.fl_container);
    }

    @Override
    protected void refreshUI() {
        // Only 0 counts as off. For example, 1, or any other non-zero value, hides the mask.
        if (mStatus.getOnoff() == 0) {
            mFlContainer.showMask();
        } else {
            mFlContainer.hideMask();
        }
    }
}
