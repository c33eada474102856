/*
 * Lets the user choose up to three trigger conditions for a scene: a fixed-time or delayed time
 * condition, defense groups, other scenes used as modes, and devices, all held in one shared
 * ConditionsBean. initData takes that bean from the arguments or builds an empty one, and loads
 * the candidate lists from MQTTManager. initAdapter builds three list adapters whose row clicks
 * add or remove beans in it, and setListener does the same for the two time rows. initView needs
 * the adapters from initAdapter, and they need the bean from initData. On back, the edited bean is
 * handed back as the fragment result.
 */
package com.raldanor.smarthome.juhao.fragment.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.common.IconUtil;
import com.raldanor.smarthome.juhao.common.MConstants;
import com.raldanor.smarthome.juhao.view.nestlistview.NestedListView;
import com.raldanor.smarthome.juhao.view.nestlistview.NestedListViewAdapter;
import com.raldanor.smarthome.juhao.view.nestlistview.NestedViewHolder;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.Defense;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.StatusAlert;
import com.raldanor.smarthome.mqtt.model.device.StatusLevel;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;
import com.raldanor.smarthome.mqtt.model.device.StatusValue;
import com.raldanor.smarthome.mqtt.model.scene.ConditionsBean;
import com.raldanor.smarthome.mqtt.model.scene.DefenseBean;
import com.raldanor.smarthome.mqtt.model.scene.DeviceBean;
import com.raldanor.smarthome.mqtt.model.scene.ModeBean;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.mqtt.model.scene.TimeBean;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.List;

public class SceneConditionsFragment extends BaseBackFragment {

    private LinearLayout mItemViewTimeTiming;   // 定点执行
    private CheckBox mCbTimeTiming;
    private LinearLayout mItemViewTimeDelayed;  // 延点执行
    private CheckBox mCbTimeDelayed;

    /**
     * These three lists show the defense groups, scenes and devices that can be picked. Each is
     * bound to the matching adapter in initView.
     */
    private NestedListView mNlvDefense;
    private NestedListView mNlvModes;
    private NestedListView mNlvDevices;

    private NestedListViewAdapter<Defense> mDefenseAdapter;
    /**
     * Each candidate list is read once from MQTTManager in initData and is not refreshed while the
     * fragment is open.
     */
    private List<Defense> mDefenseList;

    private NestedListViewAdapter<Scene> mSceneAdapter;
    private List<Scene> mSceneList;

    private NestedListViewAdapter<Device> mDeviceAdapter;
    private List<Device> mDeviceList;

    /**
     * This bean is the single edited state. Every click handler changes its time type and its
     * three lists in place. getCurrentConditionsCount reads the time bean and all three lists, so
     * none of them may be null.
     */
    ConditionsBean mConditionsBean;

    /**
     * @param conditions 传入需要编辑的情境 null为新建
     */
    public static SceneConditionsFragment newInstance(ConditionsBean conditions) {
        Bundle args = new Bundle();
        // The key "conditions" must match the one read in initData and the one written in back().
        args.putSerializable("conditions", conditions);

        SceneConditionsFragment fragment = new SceneConditionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene_conditions;
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // Only a freshly created bean gets its time and lists filled below. A bean passed in
            // for editing is expected to carry them already.
            mConditionsBean = (ConditionsBean) args.getSerializable("conditions");
        }
        mDefenseList = MQTTManager.getInstance().getDefenseList();
        mSceneList = MQTTManager.getInstance().getSceneList();
        mDeviceList = MQTTManager.getInstance().getSceneConditionsDevice();
        if (mConditionsBean == null) {
            mConditionsBean = new ConditionsBean();
            mConditionsBean.time = new TimeBean();
            mConditionsBean.defense = new ArrayList<>();
            mConditionsBean.modes = new ArrayList<>();
            mConditionsBean.devices = new ArrayList<>();
        }
    }

    @Override
    public void initAdapter() {
        super.initAdapter();

        // 布防列表
        mDefenseAdapter = new NestedListViewAdapter<Defense>(R.layout.scene_item_defense_select, mDefenseList) {
            @Override
            public void onBind(int position, Defense defense, NestedViewHolder holder) {
                holder.setText(R.id.tv_title, defense.alarm_group_name);
                final CheckBox checkBox = holder.getView(R.id.cb_select);
                // Restores the checked state from the bean being edited. The matching bean is
                // stored as the checkbox tag, so a later uncheck can remove that entry from the
                // list with remove(Object).
                for (DefenseBean defenseBean : mConditionsBean.defense) {
                    if (defenseBean.alarm_group_id == defense.alarm_group_id) {
                        checkBox.setChecked(true);
                        checkBox.setTag(defenseBean);
                    }
                }
                holder.setOnClickListener(R.id.item_view, view -> {
                    // The count is read before any change and is checked only when adding. It
                    // includes the time condition, so a time condition plus two devices already
                    // reaches 3, and tapping an unchecked group then shows the toast instead of
                    // adding it.
                    int count = getCurrentConditionsCount();
                    if (checkBox.isChecked()) {
                        mConditionsBean.defense.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        if (count < 3) {
                            DefenseBean defenseBean = new DefenseBean();
                            defenseBean.alarm_group_id = defense.alarm_group_id;
                            // The new condition stores the group's current alarm_group_status as
                            // its alarm value.
                            defenseBean.alarm = defense.alarm_group_status;
                            checkBox.setTag(defenseBean);
                            mConditionsBean.defense.add(defenseBean);
                            checkBox.setChecked(true);
                        } else {
                            ToastSingle.getInstance().show(R.string.scene_choose_most_three);
                        }
                    }
                });
            }
        };

        // 模式（场景）列表
        mSceneAdapter = new NestedListViewAdapter<Scene>(R.layout.scene_item_mode_select, mSceneList) {
            @Override
            public void onBind(int position, Scene scene, NestedViewHolder holder) {
                holder.setText(R.id.tv_title, scene.name);
                final CheckBox checkBox = holder.getView(R.id.cb_select);
                // Works like the defense list: a mode is matched to a scene by id, and the
                // matching ModeBean becomes the tag used for later removal.
                for (ModeBean modesBean : mConditionsBean.modes) {
                    if (modesBean.id == scene.id) {
                        checkBox.setChecked(true);
                        checkBox.setTag(modesBean);
                    }
                }
                holder.setOnClickListener(R.id.item_view, view -> {
                    int count = getCurrentConditionsCount();
                    if (checkBox.isChecked()) {
                        mConditionsBean.modes.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        if (count < 3) {
                            ModeBean modesBean = new ModeBean();
                            // A mode condition stores only the scene id.
                            modesBean.id = scene.id;
                            checkBox.setTag(modesBean);
                            mConditionsBean.modes.add(modesBean);
                            checkBox.setChecked(true);
                        } else {
                            ToastSingle.getInstance().show(R.string.scene_choose_most_three);
                        }
                    }
                });
            }
        };

        // 设备列表
        mDeviceAdapter = new NestedListViewAdapter<Device>(R.layout.scene_item_device_select, mDeviceList) {
            @Override
            public void onBind(int position, Device device, NestedViewHolder holder) {
                holder.setText(R.id.tv_device_name, device.name).setText(R.id.tv_group_name, device.gname)
                        .setImageResource(R.id.img_icon, IconUtil.getInstance().getDeviceIcon(device));
                final CheckBox checkBox = holder.getView(R.id.cb_select);
                for (DeviceBean deviceBean : mConditionsBean.devices) {
                    // A device is matched on both id and gateway, so the same id under another
                    // gateway stays unchecked.
                    if (deviceBean.id == device.id && deviceBean.gateway.equals(device.gateway)) {
                        checkBox.setChecked(true);
                        checkBox.setTag(deviceBean);
                    }
                }
                holder.setOnClickListener(R.id.item_view, view -> {
                    int count = getCurrentConditionsCount();
                    if (checkBox.isChecked()) {
                        mConditionsBean.devices.remove(checkBox.getTag());
                        checkBox.setChecked(false);
                    } else {
                        if (count < 3) {
                            // The added condition captures the device's status as it is at the
                            // moment of the click, not a value the user picks here.
                            DeviceBean deviceBean = generateDeviceBean(device);
                            checkBox.setTag(deviceBean);
                            mConditionsBean.devices.add(deviceBean);
                            checkBox.setChecked(true);
                        } else {
                            ToastSingle.getInstance().show(R.string.scene_choose_most_three);
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds a device condition whose command copies the single status field that matches the
     * status subtype. For example, a StatusLevel device fills only level, leaving onoff, value and
     * alert unset. A status of any other type leaves the command with no field set.
     */
    final DeviceBean generateDeviceBean(Device device) {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.id = device.id;
        deviceBean.gateway = device.gateway;
        DeviceBean.CommandBean commandBean = new DeviceBean.CommandBean();
        Device.Status status = device.getStatus();
        if (status instanceof StatusOnOff) {
            commandBean.onoff = ((StatusOnOff) status).getOnoff();
        } else if (status instanceof StatusValue) {
            commandBean.value = ((StatusValue) status).getValue();
        } else if (status instanceof StatusLevel) {
            commandBean.level = ((StatusLevel) status).getLevel();
        } else if (status instanceof StatusAlert) {
            commandBean.alert = ((StatusAlert) status).getAlert();
        }
        deviceBean.command = commandBean;
        return deviceBean;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mItemViewTimeTiming = view.findViewById(R.id.item_view_time_timing);
        mCbTimeTiming = view.findViewById(R.id.cb_time_timing);
        mItemViewTimeDelayed = view.findViewById(R.id.item_view_time_delayed);
        mCbTimeDelayed = view.findViewById(R.id.cb_time_delayed);

        mNlvDefense = view.findViewById(R.id.nlv_defense);
        mNlvModes = view.findViewById(R.id.nlv_modes);
        mNlvDevices = view.findViewById(R.id.nlv_devices);

        mNlvDefense.setAdapter(mDefenseAdapter);
        mNlvModes.setAdapter(mSceneAdapter);
        mNlvDevices.setAdapter(mDeviceAdapter);

        // The time checkboxes are set from the bean here because the time rows are plain views,
        // not adapter rows.
        setTimeItemStatus();
    }

    private void setTimeItemStatus() {
        // 根据mConditionsBean设置 (1 定点, 2 延时)
        int type = mConditionsBean.time.type;
        // A type that matches neither constant, such as NO_TIME_CONDITION, leaves both boxes
        // unchecked.
        mCbTimeTiming.setChecked(type == MConstants.TIMING_CONDITION);
        mCbTimeDelayed.setChecked(type == MConstants.DELAYED_CONDITION);
    }

    @Override
    public void setListener() {
        mItemViewTimeTiming.setOnClickListener(view -> {
            if (mCbTimeTiming.isChecked()) {
                // Unchecking clears the time condition and lowers the count by one.
                mConditionsBean.time.type = MConstants.NO_TIME_CONDITION;
                mCbTimeTiming.setChecked(false);
            } else {
                // Switching from delayed to fixed-time is allowed even at the limit, because the
                // time condition counts as one whichever type it has. For example, delayed plus
                // two devices makes 3, and tapping the fixed-time row replaces delayed without
                // going over.
                if (getCurrentConditionsCount() < 3 || mConditionsBean.time.type == MConstants.DELAYED_CONDITION) {
                    mConditionsBean.time.type = MConstants.TIMING_CONDITION;
                    mCbTimeTiming.setChecked(true);
                    // The two time types are exclusive, so the other box is cleared.
                    mCbTimeDelayed.setChecked(false);
                } else {
                    ToastSingle.getInstance().show(R.string.scene_choose_most_three);
                }
            }
        });
        mItemViewTimeDelayed.setOnClickListener(view -> {
            if (mCbTimeDelayed.isChecked()) {
                mConditionsBean.time.type = MConstants.NO_TIME_CONDITION;
                mCbTimeDelayed.setChecked(false);
            } else {
                // Mirrors the fixed-time row: replacing a fixed-time condition with a delayed one
                // keeps the count unchanged.
                if (getCurrentConditionsCount() < 3 || mConditionsBean.time.type == MConstants.TIMING_CONDITION) {
                    mConditionsBean.time.type = MConstants.DELAYED_CONDITION;
                    mCbTimeDelayed.setChecked(true);
                    mCbTimeTiming.setChecked(false);
                } else {
                    ToastSingle.getInstance().show(R.string.scene_choose_most_three);
                }
            }
        });
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.add_condition_toolbar_title);
    }

    /**
     * 获取当前mConditionsBean包含的所有条件数目
     */
    final int getCurrentConditionsCount() {
        TimeBean timeBean = mConditionsBean.time;
        List<DefenseBean> defenseBeans = mConditionsBean.defense;
        List<ModeBean> modesBeans = mConditionsBean.modes;
        List<DeviceBean> deviceBeans = mConditionsBean.devices;
        // The time condition adds 1 unless its type is NO_TIME_CONDITION, and every list entry
        // adds 1. For example, a delayed time, one defense group and one device give 1 + 1 + 0 + 1
        // = 3, which blocks any further additions.
        return (timeBean.type == MConstants.NO_TIME_CONDITION ? 0 : 1) + defenseBeans.size() + modesBeans.size() + deviceBeans.size();
    }

    @Override
    protected void back() {
        // The result is set after super.back() runs, and it holds the same bean instance that the
        // handlers changed.
        super.back();
        // Returns the edited conditions under the same key used for the argument, with RESULT_OK.
        Bundle result = new Bundle();
        result.putSerializable("conditions", mConditionsBean);
        setFragmentResult(RESULT_OK, result);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Sends the system back press through back() so the edited conditions are always returned,
        // then returns true to report the press as handled.
        back();
        return true;
    }
}
