/*
 * Shows the frequently used devices and lets the user tick several of them and delete their usage
 * records. doAction builds the list by matching HotDevice rows, sorted by count from highest to
 * lowest, against MQTTManager's device list on gateway and id. It then seeds mCheckedState with
 * false for every row. Tapping a row toggles both the device's membership in mDevices and the flag
 * at its position. The delete button removes the matching HotDevice rows from the LitePal
 * database, drops those devices from the adapter's list and rebuilds the position flags.
 */
package com.raldanor.smarthome.juhao.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.common.IconUtil;
import com.raldanor.smarthome.juhao.model.db.HotDevice;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.device.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * description：删除常用设备页面
 */

public class DeleteHotDeviceFragment extends BaseBackFragment {
    private RecyclerView mRvHotDevice;
    private ImageButton mImgbDeleteHotDevice;
    /**
     * Devices the user has ticked, in tap order; a device is added only when its box was unticked,
     * so it appears once per tick.
     */
    List<Device> mDevices = new ArrayList<>();
    /**
     * Checked flag keyed by adapter position rather than by device, so it must be rebuilt whenever
     * rows are added or removed.
     */
    Map<Integer, Boolean> mCheckedState = new HashMap<>();
    private BaseQuickAdapter<Device, BaseViewHolder> mAdapter;

    /**
     * The argument bundle is empty; the page reads all its data in doAction.
     */
    public static DeleteHotDeviceFragment newInstance() {
        Bundle args = new Bundle();
        DeleteHotDeviceFragment fragment = new DeleteHotDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.delete_common_keys);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Rows use a select-style layout with name, group name, icon and a checkbox whose state
        // comes from mCheckedState.
        mAdapter = new BaseQuickAdapter<Device, BaseViewHolder>(R.layout
                .scene_item_device_select) {
            @Override
            protected void convert(BaseViewHolder helper, Device device) {
                helper.setText(R.id.tv_device_name, device.name)
                        .setText(R.id.tv_group_name, device.gname)
                        .setImageResource(R.id.img_icon, IconUtil.getInstance().getDeviceIcon
                                (device));
                CheckBox checkBox = helper.getView(R.id.cb_select);
                // Reads the flag stored for this position; doAction and the delete handler put one
                // for every current index.
                checkBox.setChecked(mCheckedState.get(helper.getAdapterPosition()));
                // A click anywhere on the row toggles selection, and the checkbox's current state
                // decides which way.
                helper.setOnClickListener(R.id.item_view, (v) -> {
                    if (checkBox.isChecked()) {
                        // List.remove drops the first element equal to this device.
                        mDevices.remove(device);
                        mCheckedState.put(helper.getAdapterPosition(), false);
                        checkBox.setChecked(false);
                    } else {
                        mDevices.add(device);
                        mCheckedState.put(helper.getAdapterPosition(), true);
                        checkBox.setChecked(true);
                    }
                });
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_delete_hot_device;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvHotDevice = view.findViewById(R.id.rv_hot_device);
        mImgbDeleteHotDevice = view.findViewById(R.id.imgb_delete_hot_device);
        initRecyclerView();
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRvHotDevice.setAdapter(mAdapter);
        mRvHotDevice.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        // Deletion runs only for devices in mDevices; with nothing ticked, the loop does nothing
        // and the list is redrawn unchanged.
        mImgbDeleteHotDevice.setOnClickListener(view -> {
            for (Device device : mDevices) {
                // The id is concatenated with "" because LitePal's condition arguments are
                // strings; a device with id 7 matches rows where deviceId = "7" and gatewayId
                // equals its gateway.
                DataSupport.deleteAll(HotDevice.class, "deviceId = ? and gatewayId = ?", "" + device
                        .id, device.gateway);
            }
            // Edits the adapter's own list in place so notifyDataSetChanged shows the removal.
            List<Device> data = mAdapter.getData();
            // removeAll drops every element equal to any ticked device.
            data.removeAll(mDevices);
            // Positions shift after removal, so all flags are reset. For example, if rows 1 and 2
            // of four are deleted, two rows remain and keys 0 and 1 are set to false.
            mCheckedState.clear();
            for (int i = 0; i < data.size(); i++) {
                mCheckedState.put(i, false);
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void doAction() {
        // Joins stored usage rows with the devices MQTTManager currently holds. A HotDevice with
        // no live device is skipped.
        List<Device> deviceList = MQTTManager.getInstance().getDeviceList();
        List<HotDevice> hotDevices = DataSupport.order("count desc").find(HotDevice.class);
        List<Device> data = new ArrayList<>(hotDevices.size());
        // The outer loop runs over hotDevices, so the result keeps the count-descending order.
        // Counts 9, 4 and 2 give the rows in that order.
        for (HotDevice hotDevice : hotDevices) {
            for (Device device : deviceList) {
                if (hotDevice.gatewayId.equals(device.gateway) && device.id == hotDevice.deviceId) {
                    data.add(device);
                }
            }
        }
        mAdapter.replaceData(data);
        for (int i = 0; i < data.size(); i++) {
            // Every row starts unticked.
            mCheckedState.put(i, false);
        }
    }
}
