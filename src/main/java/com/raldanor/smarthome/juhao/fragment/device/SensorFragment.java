/*
 * Shows one sensor's icon and its list of records. initData queries the device's records through
 * DeviceManager, and the callback gives the list straight to the adapter. initView attaches the
 * adapter and then picks the icon by comparing the device type with string resources. Each row
 * shows the alarm message and its formatted time.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.DeviceRecordCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.utils.DateUtils;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.DeviceRecord;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

public class SensorFragment extends BaseDeviceFragment {
    private ImageView mImgDevice;
    private RecyclerView mRvSensor;
    private BaseQuickAdapter<DeviceRecord, BaseViewHolder> mAdapter;

    public static SensorFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        SensorFragment fragment = new SensorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SensorFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_sensor;
    }

    @Override
    public void initData() {
        // mDevice.id is read right after this call, so mDevice must already be non-null at this
        // point.
        super.initData();

        DeviceManager.queryDeviceRecord(mDevice.id, mDevice.gateway, 0, new DeviceRecordCallback() {
            @Override
            public void onSuccess(List<DeviceRecord> records) {
                XLog.d("onSuccess() called with: data = [" + records + "]");

                // The list from the callback replaces the adapter's data in a single call.
                mAdapter.setNewData(records);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Built in initAdapter and attached in initView, so it must exist before initRecyclerView
        // runs.
        mAdapter = new BaseQuickAdapter<DeviceRecord, BaseViewHolder>(R.layout.list_item_device_record) {

            @Override
            protected void convert(BaseViewHolder helper, DeviceRecord record) {
                // The date is shown as "yyyy-MM-dd HH:mm:ss".
                helper.setText(R.id.tv_msg, record.alarm_message)
                        .setText(R.id.tv_msg_time, DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", record.stamp));
            }
        };
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mImgDevice = view.findViewById(R.id.img_device);
        mRvSensor = view.findViewById(R.id.rv_sensor);

        initRecyclerView();
        // setIcon reads mDevice.deviceType, so mDevice must be set before the views are built.
        setIcon();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRvSensor.setAdapter(mAdapter);
        mRvSensor.setLayoutManager(layoutManager);
    }

    private void setIcon() {
        // deviceType is matched against localized string resources in order. For example, a
        // deviceType equal to the gas_sensor text gives dev_gas_sensor. A type that matches none
        // of them keeps the layout's default image, and a null deviceType throws on equals.
        String deviceType = mDevice.deviceType;
        if (deviceType.equals(getString(R.string.door_sensor))) {
            mImgDevice.setImageResource(R.drawable.dev_door_sensor);
        } else if (deviceType.equals(getString(R.string.fire_sensor))) {
            mImgDevice.setImageResource(R.drawable.dev_fire_sensor);
        } else if (deviceType.equals(getString(R.string.water_sensor))) {
            mImgDevice.setImageResource(R.drawable.dev_water_sensor);
        } else if (deviceType.equals(getString(R.string.gas_sensor))) {
            mImgDevice.setImageResource(R.drawable.dev_gas_sensor);
        } else if (deviceType.equals(getString(R.string.ir_sensor))) {
            mImgDevice.setImageResource(R.drawable.dev_ir_sensor);
        } else if (deviceType.equals(getString(R.string.sos))) {
            mImgDevice.setImageResource(R.drawable.dev_sos_sensor);
        }
    }

    /**
     * Empty: status pushes do not refresh the icon or the record list.
     */
    @Override
    public void onDeviceStatusChange(String msg) {

    }
}
