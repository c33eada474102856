/*
 * Entry screen for one door lock that leads to three sub-screens: control, users and records. Each
 * is created through its own newInstance with this fragment's mDevice and pushed with start. The
 * device image is a second way into the control screen. Status messages are ignored.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.allen.library.SuperTextView;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.mqtt.model.device.Device;

public class DoorLockFragment extends BaseDeviceFragment {
    private SuperTextView mStvDoorlockControl;
    private SuperTextView mStvDoorlockUser;
    private SuperTextView mStvDoorlockRecord;
    private ImageView mImgDevice;

    public static DoorLockFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        DoorLockFragment fragment = new DoorLockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DoorLockFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_door_lock;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The base setup runs before this class looks up its own views.
        super.initView(view, savedInstanceState);

        mStvDoorlockControl = view.findViewById(R.id.stv_doorlock_control);
        mStvDoorlockUser = view.findViewById(R.id.stv_doorlock_user);
        mStvDoorlockRecord = view.findViewById(R.id.stv_doorlock_record);
        mImgDevice = view.findViewById(R.id.img_device);
    }

    @Override
    public void setListener() {
        super.setListener();

        // Every tap builds a new fragment from the current mDevice, so each opened screen gets the
        // device as it is at that moment.
        mStvDoorlockControl.setOnSuperTextViewClickListener(v -> start(DoorLockControlFragment.newInstance(mDevice)));
        mStvDoorlockUser.setOnSuperTextViewClickListener(v -> start(DoorLockUserFragment.newInstance(mDevice)));
        mStvDoorlockRecord.setOnSuperTextViewClickListener(v -> start(DoorLockRecordFragment.newInstance(mDevice)));
        mImgDevice.setOnClickListener(v -> start(DoorLockControlFragment.newInstance(mDevice)));
    }

    /**
     * Empty on purpose: status changes do not alter this menu screen.
     */
    @Override
    public void onDeviceStatusChange(String msg) {

    }
}
