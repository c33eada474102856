/*
 * Lets the user pick the alarm groups, scenes and devices that make up a RecoverBean, edits that
 * bean in place, and hands it back to the previous fragment on leaving. initData must run before
 * initAdapter, because the adapters read both the three lists loaded from MQTTManager and the
 * bean's defense, modes and devices lists. Each row click adds or removes a bean in the matching
 * list, and the row's CheckBox tag holds the object it added or matched so that removal targets
 * that object. Both back() and the system back key return the bean under the "recover" key with
 * RESULT_OK.
 */
package com.raldanor.smarthome.juhao.fragment.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.common.IconUtil;
import com.raldanor.smarthome.juhao.view.nestlistview.NestedListView;
import com.raldanor.smarthome.juhao.view.nestlistview.NestedListViewAdapter;
import com.raldanor.smarthome.juhao.view.nestlistview.NestedViewHolder;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.Defense;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.StatusLevel;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;
import com.raldanor.smarthome.mqtt.model.device.StatusValue;
import com.raldanor.smarthome.mqtt.model.scene.DefenseBean;
import com.raldanor.smarthome.mqtt.model.scene.DeviceBean;
import com.raldanor.smarthome.mqtt.model.scene.ModeBean;
import com.raldanor.smarthome.mqtt.model.scene.RecoverBean;
import com.raldanor.smarthome.mqtt.model.scene.Scene;

import java.util.ArrayList;
import java.util.List;

/*
 * 处理ListView中CheckBox的多选复用问题：设置item的监听，同时设置CheckBox的Tag，
 * 选中的时候将所有需要的数据封装到List中，返回的时候直接将此List返回给上一个Fragment，而不是根据勾选状态生成List返回给上一个Fragment
 */

public class SceneRecoverFragment extends BaseBackFragment {
    /**
     * The three nested lists show alarm groups, scenes (kept as modes) and devices; initView
     * attaches one adapter to each.
     */
    private NestedListView mNlvDefense;
    private NestedListView mNlvModes;
    private NestedListView mNlvDevices;

    /**
     * Row sources loaded in initData; the adapters only display them, while what is selected lives
     * in mRecoverBean.
     */
    private List<Defense> mDefenseList;
    private List<Scene> mSceneList;
    private List<Device> mDeviceList;

    private NestedListViewAdapter<Defense> mDefenseAdapter;
    private NestedListViewAdapter<Scene> mSceneAdapter;
    private NestedListViewAdapter<Device> mDeviceAdapter;

    /**
     * Selection state shared by all three adapters and returned on back; it is non-null after
     * initData, and its three lists are created empty when no bean was passed.
     */
    RecoverBean mRecoverBean;

    /**
     * Stores the selection to edit, or null for a new one, under the "recover" key that initData
     * and back() also use.
     */
    public static SceneRecoverFragment newInstance(RecoverBean recover) {
        Bundle args = new Bundle();
        args.putSerializable("recover", recover);
        SceneRecoverFragment fragment = new SceneRecoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A null value stored under the key is handled below the same way as missing
            // arguments.
            mRecoverBean = (RecoverBean) arguments.getSerializable("recover");
        }
        mDefenseList = MQTTManager.getInstance().getDefenseList();
        mSceneList = MQTTManager.getInstance().getSceneList();
        // Devices come from getSceneResultsDevice, the same source SceneResultsFragment uses.
        mDeviceList = MQTTManager.getInstance().getSceneResultsDevice();

        if (mRecoverBean == null) {
            mRecoverBean = new RecoverBean();
            // 重新生成List，方便后面使用
            mRecoverBean.defense = new ArrayList<>();
            mRecoverBean.modes = new ArrayList<>();
            mRecoverBean.devices = new ArrayList<>();
        }
    }

    @Override
    public void initAdapter() {
        super.initAdapter();

        // A row shows as checked when any DefenseBean already selected has the same
        // alarm_group_id. That bean is stored as the tag so a later click removes the very object
        // sitting in the defense list.
        mDefenseAdapter = new NestedListViewAdapter<Defense>(R.layout.scene_item_defense_select, mDefenseList) {
            @Override
            public void onBind(int pos, final Defense defense, NestedViewHolder helper) {
                helper.setText(R.id.tv_title, defense.alarm_group_name);
                // 避免CheckBox的复用问题
                final CheckBox checkBox = helper.getView(R.id.cb_select);
                for (DefenseBean defenseBean : mRecoverBean.defense) {
                    boolean checked = defenseBean.alarm_group_id == defense.alarm_group_id;
                    if (checked) {
                        checkBox.setChecked(true);
                        checkBox.setTag(defenseBean);// 记录选中的对象
                    }
                }
                // The click toggles on the CheckBox's current state. When checked, the tagged bean
                // is removed. Otherwise a new DefenseBean is built from the row, tagged and
                // appended, so the tag always points at the object in the list.
                helper.setOnClickListener(R.id.item_view, v -> {
                    // 判断选中状态，改变集合状态
                    if (checkBox.isChecked()) {
                        mRecoverBean.defense.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        DefenseBean bean = new DefenseBean();
                        bean.alarm_group_id = defense.alarm_group_id;
                        // The alarm saved is the group's status at the moment it is selected.
                        bean.alarm = defense.alarm_group_status;
                        checkBox.setTag(bean);// 记录选中的对象
                        mRecoverBean.defense.add(bean);
                        checkBox.setChecked(true);
                    }
                });
            }
        };

        // Same pattern as the defense rows, matching ModeBean.id to scene.id; a mode bean carries
        // only the scene id.
        mSceneAdapter = new NestedListViewAdapter<Scene>(R.layout.scene_item_mode_select, mSceneList) {
            @Override
            public void onBind(int pos, final Scene scene, NestedViewHolder helper) {
                helper.setText(R.id.tv_title, scene.name);
                final CheckBox checkBox = helper.getView(R.id.cb_select);
                for (ModeBean modeBean : mRecoverBean.modes) {
                    boolean checked = modeBean.id == scene.id;
                    if (checked) {
                        checkBox.setChecked(true);
                        checkBox.setTag(modeBean);// 记录选中的对象
                    }
                }
                helper.setOnClickListener(R.id.item_view, v -> {
                    // 判断选中状态，改变集合状态
                    if (checkBox.isChecked()) {
                        mRecoverBean.modes.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        ModeBean bean = new ModeBean();
                        bean.id = scene.id;
                        checkBox.setTag(bean);// 记录选中的对象
                        mRecoverBean.modes.add(bean);
                        checkBox.setChecked(true);
                    }
                });
            }
        };

        // Device rows match on both id and gateway, so two devices with equal ids on different
        // gateways stay separate selections.
        mDeviceAdapter = new NestedListViewAdapter<Device>(R.layout.scene_item_device_select, mDeviceList) {
            @Override
            public void onBind(int pos, final Device device, NestedViewHolder helper) {
                helper.setText(R.id.tv_device_name, device.name).setText(R.id.tv_group_name, device.gname)
                        .setImageResource(R.id.img_icon, IconUtil.getInstance().getDeviceIcon(device));
                final CheckBox checkBox = helper.getView(R.id.cb_select);
                for (DeviceBean deviceBean : mRecoverBean.devices) {
                    // equals is called on the stored bean's gateway, so every selected DeviceBean
                    // needs a non-null gateway here.
                    boolean checked = (deviceBean.id == device.id) && deviceBean.gateway.equals(device.gateway);
                    if (checked) {
                        checkBox.setChecked(true);
                        checkBox.setTag(deviceBean);// 记录选中的对象
                    }
                }
                helper.setOnClickListener(R.id.item_view, v -> {
                    // 判断选中状态，改变集合状态
                    if (checkBox.isChecked()) {
                        mRecoverBean.devices.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        // The new bean captures the device's status at click time as its command.
                        DeviceBean bean = generateDeviceBean(device);
                        checkBox.setTag(bean);// 记录选中的对象
                        mRecoverBean.devices.add(bean);
                        checkBox.setChecked(true);
                    }
                });
            }
        };
    }

    // 生成状态
    final DeviceBean generateDeviceBean(Device device) {
        // Copies id and gateway, then fills one command field chosen by the status's runtime type:
        // onoff for StatusOnOff, value for StatusValue, level for StatusLevel. A null or other
        // status type leaves the command with no field set, because instanceof is false for null.
        DeviceBean bean = new DeviceBean();
        bean.id = device.id;
        bean.gateway = device.gateway;
        DeviceBean.CommandBean command = new DeviceBean.CommandBean();
        Device.Status status = device.getStatus();
        if (status instanceof StatusOnOff) {
            command.onoff = ((StatusOnOff) status).getOnoff();
        } else if (status instanceof StatusValue) {
            command.value = ((StatusValue) status).getValue();
        } else if (status instanceof StatusLevel) {
            command.level = ((StatusLevel) status).getLevel();
        }
        bean.command = command;
        return bean;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mNlvDefense = view.findViewById(R.id.nlv_defense);
        mNlvModes = view.findViewById(R.id.nlv_modes);
        mNlvDevices = view.findViewById(R.id.nlv_devices);
        // Relies on initAdapter having already built the adapters; if it has not, these fields are
        // still null.
        mNlvDefense.setAdapter(mDefenseAdapter);
        mNlvModes.setAdapter(mSceneAdapter);
        mNlvDevices.setAdapter(mDeviceAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene_recover;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.set_over_task_toolbar_title);
    }

    @Override
    protected void back() {
        // The result is set after super.back(); the bundle carries mRecoverBean with every change
        // made on this screen.
        super.back();

        Bundle bundle = new Bundle();
        bundle.putSerializable("recover", mRecoverBean);
        setFragmentResult(RESULT_OK, bundle);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Sends the system back key through back() so the result is always delivered, and returns
        // true to mark the key as handled.
        back();
        return true;
    }

}
