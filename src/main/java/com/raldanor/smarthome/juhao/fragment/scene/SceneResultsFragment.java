/*
 * Edits a ResultsBean: the user checks alarm groups, scenes and devices, and the choices are
 * stored in the bean's defense, modes and devices lists, which are returned under the "results"
 * key when leaving. The data path is fixed: initData loads the bean and the three MQTTManager
 * lists, initAdapter builds adapters that read and change that bean, and initView attaches them.
 * Each row's CheckBox tag holds the selected bean object so that unchecking removes exactly that
 * entry. The rows and selection logic match SceneRecoverFragment; only the bean type, the key, the
 * layout and the title differ.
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
import com.raldanor.smarthome.mqtt.model.scene.ResultsBean;
import com.raldanor.smarthome.mqtt.model.scene.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneResultsFragment extends BaseBackFragment {
    /**
     * Nested lists for alarm groups, scenes shown as modes, and devices, bound to their adapters
     * in initView.
     */
    private NestedListView mNlvDefense;
    private NestedListView mNlvModes;
    private NestedListView mNlvDevices;

    /**
     * Rows to display, read from MQTTManager; selections are tracked separately in mResultsBean.
     */
    private List<Defense> mDefenseList;
    private List<Scene> mSceneList;
    private List<Device> mDeviceList;

    private NestedListViewAdapter<Defense> mDefenseAdapter;
    private NestedListViewAdapter<Scene> mSceneAdapter;
    private NestedListViewAdapter<Device> mDeviceAdapter;

    /**
     * Shared selection state edited by all three adapters; after initData it is never null and its
     * lists exist.
     */
    ResultsBean mResultsBean;

    /**
     * Stores the selection to edit, or null to start empty, under the "results" key read back in
     * initData.
     */
    public static SceneResultsFragment newInstance(ResultsBean results) {
        Bundle args = new Bundle();
        args.putSerializable("results", results);
        SceneResultsFragment fragment = new SceneResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A null value here is treated the same as missing arguments by the check below.
            mResultsBean = (ResultsBean) arguments.getSerializable("results");
        }
        mDefenseList = MQTTManager.getInstance().getDefenseList();
        mSceneList = MQTTManager.getInstance().getSceneList();
        mDeviceList = MQTTManager.getInstance().getSceneResultsDevice();

        if (mResultsBean == null) {
            mResultsBean = new ResultsBean();
            // 重新生成List，方便后面使用
            mResultsBean.defense = new ArrayList<>();
            mResultsBean.modes = new ArrayList<>();
            mResultsBean.devices = new ArrayList<>();
        }
    }

    @Override
    public void initAdapter() {
        super.initAdapter();

        // A defense row is checked when a selected DefenseBean has the same alarm_group_id, and
        // that bean becomes the tag, so the first click on such a row removes it.
        mDefenseAdapter = new NestedListViewAdapter<Defense>(R.layout.scene_item_defense_select, mDefenseList) {
            @Override
            public void onBind(int pos, final Defense defense, NestedViewHolder helper) {
                helper.setText(R.id.tv_title, defense.alarm_group_name);
                final CheckBox checkBox = helper.getView(R.id.cb_select);
                for (DefenseBean defenseBean : mResultsBean.defense) {
                    boolean checked = defenseBean.alarm_group_id == defense.alarm_group_id;
                    if (checked) {
                        checkBox.setChecked(true);
                        checkBox.setTag(defenseBean);// 记录选中的对象
                    }
                }
                // A checked row removes its tagged bean and unchecks. An unchecked row builds a
                // DefenseBean from the group id and its current alarm_group_status, tags it and
                // appends it.
                helper.setOnClickListener(R.id.item_view, v -> {
                    // 判断选中状态，改变集合状态
                    if (checkBox.isChecked()) {
                        mResultsBean.defense.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        DefenseBean bean = new DefenseBean();
                        bean.alarm_group_id = defense.alarm_group_id;
                        bean.alarm = defense.alarm_group_status;
                        checkBox.setTag(bean);// 记录选中的对象
                        mResultsBean.defense.add(bean);
                        checkBox.setChecked(true);
                    }
                });
            }
        };

        // A scene row is checked when some ModeBean has its id; selecting adds a ModeBean holding
        // only that id.
        mSceneAdapter = new NestedListViewAdapter<Scene>(R.layout.scene_item_mode_select, mSceneList) {
            @Override
            public void onBind(int pos, final Scene scene, NestedViewHolder helper) {
                helper.setText(R.id.tv_title, scene.name);
                final CheckBox checkBox = helper.getView(R.id.cb_select);
                for (ModeBean modeBean : mResultsBean.modes) {
                    boolean checked = modeBean.id == scene.id;
                    if (checked) {
                        checkBox.setChecked(true);
                        checkBox.setTag(modeBean);// 记录选中的对象
                    }
                }
                helper.setOnClickListener(R.id.item_view, v -> {
                    // 判断选中状态，改变集合状态
                    if (checkBox.isChecked()) {
                        mResultsBean.modes.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        ModeBean bean = new ModeBean();
                        bean.id = scene.id;
                        checkBox.setTag(bean);// 记录选中的对象
                        mResultsBean.modes.add(bean);
                        checkBox.setChecked(true);
                    }
                });
            }
        };

        // A device row is checked only when both id and gateway match a selected DeviceBean;
        // gateway is compared with equals, so stored beans need a non-null gateway.
        mDeviceAdapter = new NestedListViewAdapter<Device>(R.layout.scene_item_device_select, mDeviceList) {
            @Override
            public void onBind(int pos, final Device device, NestedViewHolder helper) {
                helper.setText(R.id.tv_device_name, device.name).setText(R.id.tv_group_name, device.gname)
                        .setImageResource(R.id.img_icon, IconUtil.getInstance().getDeviceIcon(device));
                final CheckBox checkBox = helper.getView(R.id.cb_select);
                for (DeviceBean deviceBean : mResultsBean.devices) {
                    boolean checked = (deviceBean.id == device.id) && deviceBean.gateway.equals(device.gateway);
                    if (checked) {
                        checkBox.setChecked(true);
                        checkBox.setTag(deviceBean);// 记录选中的对象
                    }
                }
                // The toggle mirrors the other lists: the tagged bean is removed, or a new one
                // from generateDeviceBean is tagged and appended.
                helper.setOnClickListener(R.id.item_view, v -> {
                    // 判断选中状态，改变集合状态
                    if (checkBox.isChecked()) {
                        mResultsBean.devices.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        DeviceBean bean = generateDeviceBean(device);
                        checkBox.setTag(bean);// 记录选中的对象
                        mResultsBean.devices.add(bean);
                        checkBox.setChecked(true);
                    }
                });
            }
        };
    }

    // 生成状态
    final DeviceBean generateDeviceBean(Device device) {
        // Builds the bean from id and gateway plus a command holding one field by status type:
        // onoff, value or level. With a null or unrecognised status, all command fields are left
        // unset.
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
        // initAdapter must already have run, or these adapters are still null.
        mNlvDefense.setAdapter(mDefenseAdapter);
        mNlvModes.setAdapter(mSceneAdapter);
        mNlvDevices.setAdapter(mDeviceAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene_results;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.set_run_task_toolbar_title);
    }

    @Override
    protected void back() {
        // super.back() runs first, then the bundle with mResultsBean is posted as the fragment
        // result.
        super.back();

        Bundle bundle = new Bundle();
        bundle.putSerializable("results", mResultsBean);
        setFragmentResult(RESULT_OK, bundle);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Routes the hardware back key through back() so the result is set, and returns true to
        // consume the event.
        back();
        return true;
    }

}
