/*
 * Creates a new scene or edits an existing one, held in mScene, whose conditions, results and
 * recover sections each show as a mixed list of time, defense, mode and device items. initData
 * decides between add and modify from the "scene" argument, the three adapters bind each item kind
 * to its own row layout, and doAction fills the lists from mScene. Tapping a row opens a wheel
 * picker that writes the choice straight into that item's bean and redraws the row. Tapping a
 * section header opens an editor fragment for result, whose returned bean replaces that section
 * and reloads its list. Confirm requires a name and sends the whole scene through SceneManager as
 * an add or a modify, closing the screen on success.
 */
package com.raldanor.smarthome.juhao.fragment.scene;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.common.IconUtil;
import com.raldanor.smarthome.juhao.common.MConstants;
import com.raldanor.smarthome.juhao.model.ColorPicker;
import com.raldanor.smarthome.juhao.model.ColorTemperaturePicker;
import com.raldanor.smarthome.juhao.model.DefensePicker;
import com.raldanor.smarthome.juhao.model.LevelPicker;
import com.raldanor.smarthome.juhao.model.OnOffPicker;
import com.raldanor.smarthome.juhao.utils.DateUtils;
import com.raldanor.smarthome.juhao.utils.MUtil;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.data.DataUtil;
import com.raldanor.smarthome.juhao.view.timepicker.TimePickerView;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.manager.SceneManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.StatusAlert;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;
import com.raldanor.smarthome.mqtt.model.scene.ConditionsBean;
import com.raldanor.smarthome.mqtt.model.scene.DefenseBean;
import com.raldanor.smarthome.mqtt.model.scene.DeviceBean;
import com.raldanor.smarthome.mqtt.model.scene.ModeBean;
import com.raldanor.smarthome.mqtt.model.scene.RecoverBean;
import com.raldanor.smarthome.mqtt.model.scene.ResultsBean;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.mqtt.model.scene.TimeBean;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能：添加或修改场景
 */
public class AddSceneFragment extends BaseBackFragment {
    /**
     * Distinct request codes let onFragmentResult tell which section editor answered, so each
     * returned bean replaces the matching part of mScene.
     */
    private static final int REQUEST_CODE_CONDITIONS = 1000;
    private static final int REQUEST_CODE_RESULTS = 1001;
    private static final int REQUEST_CODE_RECOVER = 1002;
    private SuperTextView mStvConfirm;
    private SuperTextView mStvConditions;
    private SuperTextView mStvResults;
    private SuperTextView mStvRecover;
    /**
     * Empty hint rows, shown in place of a list when that section has no items; tapping one opens
     * the same editor as the section header.
     */
    private SuperTextView mStvEmptyConditions;
    private SuperTextView mStvEmptyResults;
    private SuperTextView mStvEmptyRecover;
    private EditText mEtSceneName;
    private RecyclerView mRvConditions;
    private RecyclerView mRvResults;
    private RecyclerView mRvRecover;
    /**
     * The scene being built or edited; never null after initData. Rows are bound to its own beans,
     * so picker choices and section results land here, and this whole object is what confirm
     * sends.
     */
    private Scene mScene;
    /**
     * True when no scene came in the arguments; it chooses the title and whether confirm adds or
     * modifies. It shares its name with the addScene() method, which Java keeps apart.
     */
    private boolean addScene;
    /**
     * Options pickers are created anew on each popup; the fields exist so the cancel and finish
     * buttons of the custom layout can reach the picker built in the same call.
     */
    private OptionsPickerView mLevelPicker;
    /**
     * Fully qualified because the imported TimePickerView is the project's own class, used by
     * mDelayedPicker; both time pickers are cached until new conditions arrive.
     */
    private com.bigkoo.pickerview.view.TimePickerView mTimingPicker;
    private TimePickerView mDelayedPicker;
    private OptionsPickerView mOnOffPicker;
    private OptionsPickerView mDefensePicker;
    private OptionsPickerView mColorLightPicker;
    private OptionsPickerView mColorTemperaturePicker;


    /**
     * One adapter per section; each mixes several item kinds in one list and chooses the row
     * layout per item.
     */
    CommonRecyclerAdapter<Object> mAdapterConditions;
    private CommonRecyclerAdapter<Object> mAdapterResults;
    private CommonRecyclerAdapter<Object> mAdapterRecover;

    /**
     * Passing null opens the screen in add mode, because initData then finds no scene under the
     * "scene" key.
     */
    public static AddSceneFragment newInstance(Scene scene) {
        Bundle args = new Bundle();
        args.putSerializable("scene", scene);
        AddSceneFragment fragment = new AddSceneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTopBarTitle() {
        // Reads addScene, so the title is right only after initData has run; before that the flag
        // is false and the modify title would show.
        return getString(addScene ? R.string.add_scene_toolbar_title : R.string.modify_the_scene);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_scene;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            // The key must match the one newInstance writes.
            mScene = (Scene) arguments.getSerializable("scene");
        }

        // No scene means a new one: an empty Scene is made so later code can read mScene without
        // null checks, and addScene switches confirm to the add request.
        if (mScene == null) {
            addScene = true;
            mScene = new Scene();
        }
    }

    @Override
    public void initAdapter() {
        // Must run before initView, whose initRecyclerView attaches these adapter fields as they
        // are at that moment.
        initConditionAdapter();
        initResultsAdapter();
        initRecoverAdapter();
    }

    private void initConditionAdapter() {
        // Conditions rows can be device, defense, mode or time items; the layout given here is
        // only the default, and getLayoutResId below picks the real one per item.
        mAdapterConditions = new CommonRecyclerAdapter<Object>(_mActivity, R.layout.scene_item_device) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, Object item, int position) {
                if (item instanceof DeviceBean) {
                    onUpdateDeviceItem(helper, (DeviceBean) item, mAdapterConditions);
                } else if (item instanceof DefenseBean) {
                    onUpdateDefenseItem(helper, (DefenseBean) item, mAdapterConditions);
                } else if (item instanceof ModeBean) {
                    onUpdateModeItem(helper, (ModeBean) item);
                } else {
                    // Any item that is not one of the three bean types is taken as a TimeBean;
                    // loadConditionData only ever adds these four kinds, so the cast holds for its
                    // lists.
                    TimeBean timeBean = (TimeBean) item;
                    // Timing and delayed times share a row layout but open different pickers; the
                    // row shows the value as text from MUtil.getTime plus a label for its kind.
                    if (timeBean.type == MConstants.TIMING_CONDITION) {
                        helper.setText(R.id.tv_title, MUtil.getTime(timeBean.value))
                                .setText(R.id.tv_status, getString(R.string.scene_condition_time_timing))
                                .setOnClickListener(R.id.item_view, (v) -> popupTimingPicker(timeBean));
                    } else if (timeBean.type == MConstants.DELAYED_CONDITION) {
                        helper.setText(R.id.tv_title, MUtil.getTime(timeBean.value))
                                .setText(R.id.tv_status, getString(R.string.scene_condition_time_delayed))
                                .setOnClickListener(R.id.item_view, (v) -> popupDelayedPicker(timeBean));
                    }
                }
            }

            @Override
            public int getLayoutResId(Object item, int position) {
                // Must stay in step with the branches of onUpdate so each branch finds the views
                // it sets.
                if (item instanceof DeviceBean) {
                    return R.layout.scene_item_device;
                } else if (item instanceof DefenseBean) {
                    return R.layout.scene_item_defense;
                } else if (item instanceof ModeBean) {
                    return R.layout.scene_item_mode;
                } else {
                    return R.layout.scene_item_time;
                }
            }
        };
    }

    /**
     * Shared by all three adapters; the adapter is passed so a picker refreshes the right list.
     * The live Device is fetched by gateway and id for its name, icon, status type and device
     * type, while the bean holds only the command to send.
     */
    final void onUpdateDeviceItem(BaseAdapterHelper helper, DeviceBean item, CommonRecyclerAdapter adapter) {
        Device dev = MQTTManager.getInstance().getDeviceById(item.gateway, item.id);
        helper.setText(R.id.tv_title, dev.name)
                .setImageResource(R.id.img_icon, IconUtil.getInstance().getDeviceOnlineIcon(dev));

        // The status class is tested before the device type, so a device whose status is
        // StatusOnOff shows and edits only on or off, whatever its type. Only on/off, alert and
        // plain dimmable devices get a status text here; a dimmable light shows the raw level,
        // e.g. "50".
        Device.Status status = dev.getStatus();
        String devType = dev.deviceType;
        if (status instanceof StatusOnOff) {
            helper.setText(R.id.tv_status, getString(item.command.onoff == 1 ? R.string.open : R.string.close));
        } else if (status instanceof StatusAlert) {
            helper.setText(R.id.tv_status, getString(R.string.scene_status_alarm));
        } else if (devType.equals(getString(R.string.dimmable_light))) {
            helper.setText(R.id.tv_status, String.valueOf(item.command.level));
        }

        // status and devType are captured at bind time; a click acts on them as they were when the
        // row was last bound.
        helper.setOnClickListener(R.id.item_view, (v) -> {
            if (status instanceof StatusOnOff) {
                popupOnOffPicker(item, adapter);
            } else if (status instanceof StatusAlert) {
                // Alert devices get no picker, only a toast.
                ToastSingle.getInstance().show(getString(R.string.security_alarm_trigger));
            } else if (devType.equals(getString(R.string.color_dimmable_light))) {
                popupColorLightPicker(item, adapter);
            } else if (devType.equals(getString(R.string.dimmable_light))) {
                popupLevelPicker(item, adapter);
            } else if (devType.equals(getString(R.string.dimmable_light_color_temperature))) {
                popupDimmableLightColorTemperaturePicker(item, adapter);
            }
        });
    }

    /**
     * Linked two-wheel picker: the first wheel chooses color temperature or brightness and the
     * second lists that entry's values. It is rebuilt on every tap and starts at the first entry
     * of each wheel, not at the current command.
     */
    private void popupDimmableLightColorTemperaturePicker(DeviceBean item, CommonRecyclerAdapter adapter) {
        List<String> titleList = new ArrayList<>();
        titleList.add("色温");
        titleList.add("亮度");
        List<List<Object>> modelList = new ArrayList<>();
        List<Object> colorTemperatureList = new ArrayList<>();
        List<Object> levelList = new ArrayList<>();

        // Values go into the command unchanged: 200 or 400 for color temperature, and brightness
        // in steps of 10 from 0 to 100, which is 11 entries.
        colorTemperatureList.add(new ColorTemperaturePicker("冷色", 200));
        colorTemperatureList.add(new ColorTemperaturePicker("暖色", 400));
        levelList.add(new LevelPicker("0", 0));
        levelList.add(new LevelPicker("10", 10));
        levelList.add(new LevelPicker("20", 20));
        levelList.add(new LevelPicker("30", 30));
        levelList.add(new LevelPicker("40", 40));
        levelList.add(new LevelPicker("50", 50));
        levelList.add(new LevelPicker("60", 60));
        levelList.add(new LevelPicker("70", 70));
        levelList.add(new LevelPicker("80", 80));
        levelList.add(new LevelPicker("90", 90));
        levelList.add(new LevelPicker("100", 100));

        modelList.add(colorTemperatureList);
        modelList.add(levelList);

        // options1 selects the list and options2 the entry in it; e.g. options1 = 1 and options2 =
        // 5 give the LevelPicker for 50, so applyPicked sets level 50 and switches the device on.
        mColorTemperaturePicker = new OptionsPickerBuilder(_mActivity, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            applyPicked(item, adapter, modelList.get(options1).get(options2));
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    //自定义布局中的控件初始化及事件处理
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    TextView tvFinish = v.findViewById(R.id.tv_finish);
                    // Cancel only closes; finish calls returnData first, which hands the current
                    // wheel positions to the builder's callback, then closes. Outside taps are
                    // turned off, so tapping beside the dialog does not close it.
                    tvCancel.setOnClickListener(tv -> {
                        mColorTemperaturePicker.dismiss();
                    });
                    tvFinish.setOnClickListener(tv -> {
                        mColorTemperaturePicker.returnData();
                        mColorTemperaturePicker.dismiss();
                    });
                })
                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                .setSelectOptions(0, 0)
                .setOutSideCancelable(false)
                .build();
        mColorTemperaturePicker.setPicker(titleList, modelList);
        mColorTemperaturePicker.show();
    }

    /**
     * Same pattern as the color temperature picker with a third list; the middle wheel holds
     * ColorPicker entries whose value goes to command.hue.
     */
    private void popupColorLightPicker(DeviceBean item, CommonRecyclerAdapter adapter) {
        List<String> titleList = new ArrayList<>();
        titleList.add("色温");
        titleList.add("颜色");
        titleList.add("亮度");
        List<List<Object>> modelList = new ArrayList<>();
        List<Object> colorTemperatureList = new ArrayList<>();
        List<Object> colorList = new ArrayList<>();
        List<Object> levelList = new ArrayList<>();

        colorTemperatureList.add(new ColorTemperaturePicker("冷色", 200));
        colorTemperatureList.add(new ColorTemperaturePicker("暖色", 400));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        colorList.add(new ColorPicker("红", 10));
        levelList.add(new LevelPicker("0", 0));
        levelList.add(new LevelPicker("10", 10));
        levelList.add(new LevelPicker("20", 20));
        levelList.add(new LevelPicker("30", 30));
        levelList.add(new LevelPicker("40", 40));
        levelList.add(new LevelPicker("50", 50));
        levelList.add(new LevelPicker("60", 60));
        levelList.add(new LevelPicker("70", 70));
        levelList.add(new LevelPicker("80", 80));
        levelList.add(new LevelPicker("90", 90));
        levelList.add(new LevelPicker("100", 100));

        modelList.add(colorTemperatureList);
        modelList.add(colorList);
        modelList.add(levelList);

        // e.g. options1 = 0 and options2 = 1 pick the 400 entry, so command.white becomes 400.
        mColorLightPicker = new OptionsPickerBuilder(_mActivity, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            applyPicked(item, adapter, modelList.get(options1).get(options2));
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    //自定义布局中的控件初始化及事件处理
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    TextView tvFinish = v.findViewById(R.id.tv_finish);
                    tvCancel.setOnClickListener(tv -> {
                        mColorLightPicker.dismiss();
                    });
                    tvFinish.setOnClickListener(tv -> {
                        mColorLightPicker.returnData();
                        mColorLightPicker.dismiss();
                    });
                })
                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                .setSelectOptions(0, 0)
                .setOutSideCancelable(false)
                .build();
        mColorLightPicker.setPicker(titleList, modelList);
        mColorLightPicker.show();
    }

    /**
     * The two pickers above are linked: the first wheel picks a title and the second a value of
     * that title's list, which goes to the command (a level also switches the device on or off).
     */
    private void applyPicked(DeviceBean item, CommonRecyclerAdapter adapter, Object picked) {
        // Only one field of the command changes per pick; the others keep their earlier values.
        if (picked instanceof ColorTemperaturePicker) {
            item.command.white = ((ColorTemperaturePicker) picked).getColorTemperature();
        } else if (picked instanceof ColorPicker) {
            item.command.hue = ((ColorPicker) picked).getColor();
        } else {
            item.command.level = ((LevelPicker) picked).getLevel();
            // Level 0 turns the device off and any other level turns it on, the same rule
            // popupLevelPicker uses.
            item.command.onoff = item.command.level == 0 ? 0 : 1;
        }
        // Redraws only this row by finding the bean's position in the adapter's data; rebinding
        // runs onUpdateDeviceItem again, which reads the new command.
        adapter.notifyItemChanged(adapter.getData().indexOf(item));
    }

    /**
     * Single-wheel brightness picker, 0 to 100 in steps of 10, opened for plain dimmable lights.
     * Unlike the linked pickers, it starts at the current level.
     */
    private void popupLevelPicker(DeviceBean item, CommonRecyclerAdapter adapter) {
        List<LevelPicker> list = new ArrayList<>(2);

        list.add(new LevelPicker("0", 0));
        list.add(new LevelPicker("10", 10));
        list.add(new LevelPicker("20", 20));
        list.add(new LevelPicker("30", 30));
        list.add(new LevelPicker("40", 40));
        list.add(new LevelPicker("50", 50));
        list.add(new LevelPicker("60", 60));
        list.add(new LevelPicker("70", 70));
        list.add(new LevelPicker("80", 80));
        list.add(new LevelPicker("90", 90));
        list.add(new LevelPicker("100", 100));

        mLevelPicker = new OptionsPickerBuilder(_mActivity, (options1, options2, options3, v) -> {
            // options1 is the index in list; e.g. index 7 gives level 70 and onoff 1, while index
            // 0 gives level 0 and onoff 0.
            int level = list.get(options1).getLevel();
            item.command.level = level;

            if (level == 0) {
                item.command.onoff = 0;
            } else {
                item.command.onoff = 1;
            }

            adapter.notifyItemChanged(adapter.getData().indexOf(item));
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    //自定义布局中的控件初始化及事件处理
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    TextView tvFinish = v.findViewById(R.id.tv_finish);
                    tvCancel.setOnClickListener(tv -> {
                        mLevelPicker.dismiss();
                    });
                    tvFinish.setOnClickListener(tv -> {
                        mLevelPicker.returnData();
                        mLevelPicker.dismiss();
                    });
                })
                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                .setSelectOptions(getSelectLevel(item.command.level, list))
                .setOutSideCancelable(false)
                .build();
        // One list gives a single wheel; its start position came from getSelectLevel through
        // setSelectOptions in the builder.
        mLevelPicker.setPicker(list);
        mLevelPicker.show();
    }

    /**
     * Returns the first index whose level equals the given one, or 0 when none does; e.g. 30 gives
     * 3, while 35 gives 0, so the wheel starts at "0".
     */
    private int getSelectLevel(int level, List<LevelPicker> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLevel() == level) {
                return i;
            }
        }

        return 0;
    }

    /**
     * alarm 1 shows deploy and any other value disarm; the title is looked up by group id rather
     * than kept in the bean.
     */
    final void onUpdateDefenseItem(BaseAdapterHelper helper, DefenseBean item, CommonRecyclerAdapter adapter) {
        helper.setText(R.id.tv_title, MQTTManager.getInstance().getDefenseNameById(item.alarm_group_id))
                .setText(R.id.tv_status, getString(item.alarm == 1 ? R.string.gateway_defence_deploy : R.string.gateway_defence_disarm))
                .setOnClickListener(R.id.item_view, (v) -> popupDefensePicker(item, adapter));
    }

    /**
     * Mode rows only show the scene name looked up by id; no click listener is set here, so they
     * open no picker.
     */
    final void onUpdateModeItem(BaseAdapterHelper helper, ModeBean item) {
        helper.setText(R.id.tv_title, MQTTManager.getInstance().getSceneNameById(item.id));
    }


    /**
     * Results hold no time items, so only three kinds are bound; anything else falls to the mode
     * layout and gets no text.
     */
    private void initResultsAdapter() {
        mAdapterResults = new CommonRecyclerAdapter<Object>(_mActivity, R.layout.scene_item_device) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, Object item, int position) {
                if (item instanceof DeviceBean) {
                    onUpdateDeviceItem(helper, (DeviceBean) item, mAdapterResults);
                } else if (item instanceof DefenseBean) {
                    onUpdateDefenseItem(helper, (DefenseBean) item, mAdapterResults);
                } else if (item instanceof ModeBean) {
                    onUpdateModeItem(helper, (ModeBean) item);
                }
            }

            @Override
            public int getLayoutResId(Object item, int position) {
                if (item instanceof DeviceBean) {
                    return R.layout.scene_item_device;
                } else if (item instanceof DefenseBean) {
                    return R.layout.scene_item_defense;
                } else {
                    return R.layout.scene_item_mode;
                }
            }
        };
    }


    /**
     * Same binding as the results list, but pickers refresh mAdapterRecover.
     */
    private void initRecoverAdapter() {
        mAdapterRecover = new CommonRecyclerAdapter<Object>(_mActivity, R.layout.scene_item_device) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, Object item, int position) {
                if (item instanceof DeviceBean) {
                    onUpdateDeviceItem(helper, (DeviceBean) item, mAdapterRecover);
                } else if (item instanceof DefenseBean) {
                    onUpdateDefenseItem(helper, (DefenseBean) item, mAdapterRecover);
                } else if (item instanceof ModeBean) {
                    onUpdateModeItem(helper, (ModeBean) item);
                }
            }

            @Override
            public int getLayoutResId(Object item, int position) {
                if (item instanceof DeviceBean) {
                    return R.layout.scene_item_device;
                } else if (item instanceof DefenseBean) {
                    return R.layout.scene_item_defense;
                } else {
                    return R.layout.scene_item_mode;
                }
            }
        };
    }

    /**
     * Flattens the conditions into one list in a fixed order: time first, only when its type is
     * not NO_TIME_CONDITION, then defense, modes and devices. A null conditions bean gives an
     * empty list and shows the empty hint. When the bean is present, time and the three lists must
     * be non-null, since reading time.type or calling addAll with null throws.
     */
    private void loadConditionData() {
        ConditionsBean conditionsBean = mScene.conditions;
        // The list holds mScene's own bean objects, not copies.
        List<Object> list = new ArrayList<>();
        if (conditionsBean != null) {
            if (conditionsBean.time.type != MConstants.NO_TIME_CONDITION) {
                list.add(conditionsBean.time);
            }
            list.addAll(conditionsBean.defense);
            list.addAll(conditionsBean.modes);
            list.addAll(conditionsBean.devices);
        }

        // The hint and the list are toggled together; the hint stays clickable to open the
        // conditions editor.
        mStvEmptyConditions.setVisibility(DataUtil.isEmpty(list) ? View.VISIBLE : View.GONE);
        // replaceAll swaps the whole data set, so reloading after a result drops the old rows.
        mAdapterConditions.replaceAll(list);
    }

    /**
     * Same as loadConditionData without a time item; a null results bean shows the empty hint.
     */
    private void loadResultsData() {
        ResultsBean resultsBean = mScene.results;
        List<Object> list = new ArrayList<>();
        if (resultsBean != null) {
            list.addAll(resultsBean.defense);
            list.addAll(resultsBean.modes);
            list.addAll(resultsBean.devices);
        }

        mStvEmptyResults.setVisibility(DataUtil.isEmpty(list) ? View.VISIBLE : View.GONE);
        mAdapterResults.replaceAll(list);
    }

    /**
     * Built the same way from defense, modes and then devices, read from mScene.recover.
     */
    private void loadRecoverData() {
        RecoverBean recoverBean = mScene.recover;
        List<Object> list = new ArrayList<>();
        if (recoverBean != null) {
            list.addAll(recoverBean.defense);
            list.addAll(recoverBean.modes);
            list.addAll(recoverBean.devices);
        }

        mStvEmptyRecover.setVisibility(DataUtil.isEmpty(list) ? View.VISIBLE : View.GONE);
        mAdapterRecover.replaceAll(list);
    }

    /**
     * The picker is built on the first call after the conditions were set and reused after that.
     * Later calls show it with the start time and the TimeBean captured on that first call. A
     * value of 0 starts the wheels at the current hour with zero minutes and seconds. Otherwise
     * the value is formatted to "HH:mm:ss" and split into its three numbers.
     */
    final void popupTimingPicker(TimeBean timeBean) {
        if (mTimingPicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            // Year, month and day are set to 0 because only the hour, minute and second wheels are
            // shown.
            if (timeBean.value == 0) {
                selectedDate.set(0, 0, 0, DateUtils.getCurrentHours(), 0, 0);
            } else {
                // e.g. a value whose text is "08:30:15" splits into 8, 30 and 15 for the three
                // wheels.
                String[] values = MUtil.getTime(timeBean.value).split(":");
                selectedDate.set(0, 0, 0, Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
            }
            // The chosen Date is formatted to "HH:mm:ss" and turned back into the stored value
            // through MUtil.getTime's String form, the reverse of the display path.
            mTimingPicker = new TimePickerBuilder(_mActivity, (date, v) -> {
                timeBean.value = MUtil.getTime(DateUtils.formatDate(date, "HH:mm:ss"));
                // The TimeBean captured on the build call is the one written to, which is why the
                // cached picker is dropped when the conditions bean is replaced.
                mAdapterConditions.notifyItemChanged(mAdapterConditions.getData().indexOf(timeBean));
            })
                    .isCenterLabel(true)
                    .isCyclic(false)
                    .setType(new boolean[]{false, false, false, true, true, true})
                    .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                        //自定义布局中的控件初始化及事件处理
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvFinish = v.findViewById(R.id.tv_finish);
                        tvCancel.setOnClickListener(tv -> {
                            mTimingPicker.dismiss();
                        });
                        tvFinish.setOnClickListener(tv -> {
                            // returnData runs the callback above with the wheels' time before the
                            // dialog closes.
                            mTimingPicker.returnData();
                            mTimingPicker.dismiss();
                        });
                    })
                    .setContentTextSize(20)
                    .setDividerColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                    .setDate(selectedDate)
                    .setOutSideCancelable(false)
                    .build();
        }

        mTimingPicker.show();
    }

    /**
     * This works like popupTimingPicker, but it uses the project's own TimePickerBuilder and
     * starts at 00:00:00 when the value is 0. It is also built once per conditions and then
     * reused.
     */
    final void popupDelayedPicker(TimeBean timeBean) {
        if (mDelayedPicker == null) {
            Calendar selectedDate = Calendar.getInstance();

            if (timeBean.value == 0) {
                // A zero delay starts all three wheels at 0.
                selectedDate.set(0, 0, 0, 0, 0, 0);
            } else {
                String[] values = MUtil.getTime(timeBean.value).split(":");
                selectedDate.set(0, 0, 0, Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
            }

            // Fully qualified since the imported TimePickerBuilder is the library's; this builder
            // yields the project's TimePickerView held in mDelayedPicker.
            mDelayedPicker = new com.raldanor.smarthome.juhao.view.timepicker.TimePickerBuilder(_mActivity, (date, v) -> {
                timeBean.value = MUtil.getTime(DateUtils.formatDate(date, "HH:mm:ss"));
                // Stores the delay the same way as a timing value, so both kinds are displayed
                // through MUtil.getTime.
                mAdapterConditions.notifyItemChanged(mAdapterConditions.getData().indexOf(timeBean));
            })
                    .isCenterLabel(true)
                    .isCyclic(false)
                    .setType(new boolean[]{false, false, false, true, true, true})
                    .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                        //自定义布局中的控件初始化及事件处理
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvFinish = v.findViewById(R.id.tv_finish);
                        tvCancel.setOnClickListener(tv -> {
                            mDelayedPicker.dismiss();
                        });
                        tvFinish.setOnClickListener(tv -> {
                            mDelayedPicker.returnData();
                            mDelayedPicker.dismiss();
                        });
                    })
                    .setContentTextSize(20)
                    .setDividerColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                    .setDate(selectedDate)
                    .setOutSideCancelable(false)
                    .build();
        }

        mDelayedPicker.show();
    }

    /**
     * Two fixed choices, open = 1 and close = 0, for devices with on/off status. The wheel starts
     * at open when onoff is 1 and at close for any other value; the choice overwrites only
     * command.onoff and leaves level untouched.
     */
    private void popupOnOffPicker(DeviceBean item, CommonRecyclerAdapter adapter) {
        final List<OnOffPicker> list = new ArrayList<>(2);

        list.add(new OnOffPicker(getString(R.string.open), 1));
        list.add(new OnOffPicker(getString(R.string.close), 0));


        mOnOffPicker = new OptionsPickerBuilder(_mActivity, (options1, options2, options3, v) -> {
            item.command.onoff = list.get(options1).getOnOff();
            adapter.notifyItemChanged(adapter.getData().indexOf(item));
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    //自定义布局中的控件初始化及事件处理
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    TextView tvFinish = v.findViewById(R.id.tv_finish);
                    tvCancel.setOnClickListener(tv -> {
                        mOnOffPicker.dismiss();
                    });
                    tvFinish.setOnClickListener(tv -> {
                        mOnOffPicker.returnData();
                        mOnOffPicker.dismiss();
                    });
                })
                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                .setSelectOptions(item.command.onoff == 1 ? 0 : 1)
                .setOutSideCancelable(false)
                .build();
        mOnOffPicker.setPicker(list);
        mOnOffPicker.show();
    }

    /**
     * Same shape as the on/off picker for defense items: deploy = 1 and disarm = 0, written to
     * item.alarm; DefensePicker's value is read through getOnOff.
     */
    private void popupDefensePicker(DefenseBean item, CommonRecyclerAdapter adapter) {
        final List<DefensePicker> list = new ArrayList<>(2);

        list.add(new DefensePicker(getString(R.string.gateway_defence_deploy), 1));
        list.add(new DefensePicker(getString(R.string.gateway_defence_disarm), 0));


        mDefensePicker = new OptionsPickerBuilder(_mActivity, (options1, options2, options3, v) -> {
            item.alarm = list.get(options1).getOnOff();
            adapter.notifyItemChanged(adapter.getData().indexOf(item));
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    //自定义布局中的控件初始化及事件处理
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    TextView tvFinish = v.findViewById(R.id.tv_finish);
                    tvCancel.setOnClickListener(tv -> {
                        mDefensePicker.dismiss();
                    });
                    tvFinish.setOnClickListener(tv -> {
                        mDefensePicker.returnData();
                        mDefensePicker.dismiss();
                    });
                })
                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                .setSelectOptions(item.alarm == 1 ? 0 : 1)
                .setOutSideCancelable(false)
                .build();
        mDefensePicker.setPicker(list);
        mDefensePicker.show();
    }

    /**
     * Needs mScene from initData to fill the name field, and the adapters from initAdapter for
     * initRecyclerView. The name is filled only when the scene already has one.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mEtSceneName = rootView.findViewById(R.id.et_scene_name);
        mStvConditions = rootView.findViewById(R.id.stv_conditions);
        mStvResults = rootView.findViewById(R.id.stv_results);
        mStvRecover = rootView.findViewById(R.id.stv_recover);
        mStvConfirm = rootView.findViewById(R.id.stv_confirm);
        mRvConditions = rootView.findViewById(R.id.rv_conditions);
        mRvResults = rootView.findViewById(R.id.rv_results);
        mRvRecover = rootView.findViewById(R.id.rv_recover);
        mStvEmptyConditions = rootView.findViewById(R.id.stv_empty_conditions);
        mStvEmptyResults = rootView.findViewById(R.id.stv_empty_results);
        mStvEmptyRecover = rootView.findViewById(R.id.stv_empty_recover);

        if (mScene.name != null) {
            mEtSceneName.setText(mScene.name);
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Each list gets its own LinearLayoutManager, since a layout manager can belong to only
        // one RecyclerView.
        LinearLayoutManager managerConditions = new LinearLayoutManager(_mActivity);
        mRvConditions.setAdapter(mAdapterConditions);
        mRvConditions.setNestedScrollingEnabled(false);
        mRvConditions.setLayoutManager(managerConditions);

        LinearLayoutManager managerResults = new LinearLayoutManager(_mActivity);
        mRvResults.setAdapter(mAdapterResults);
        mRvResults.setNestedScrollingEnabled(false);
        mRvResults.setLayoutManager(managerResults);

        LinearLayoutManager managerRecover = new LinearLayoutManager(_mActivity);
        mRvRecover.setAdapter(mAdapterRecover);
        mRvRecover.setNestedScrollingEnabled(false);
        mRvRecover.setLayoutManager(managerRecover);
    }

    @Override
    public void setListener() {
        // Each editor gets the current section bean, which may be null for a section never set,
        // and its answer comes back through onFragmentResult under the matching request code.
        mStvConditions.setOnSuperTextViewClickListener(view -> startForResult(SceneConditionsFragment.newInstance(mScene.conditions), REQUEST_CODE_CONDITIONS));

        mStvResults.setOnSuperTextViewClickListener(view -> startForResult(SceneResultsFragment.newInstance(mScene.results), REQUEST_CODE_RESULTS));

        mStvRecover.setOnSuperTextViewClickListener(view -> startForResult(SceneRecoverFragment.newInstance(mScene.recover), REQUEST_CODE_RECOVER));

        // The empty hints open the same editors as the headers.
        mStvEmptyConditions.setOnSuperTextViewClickListener(view -> startForResult(SceneConditionsFragment.newInstance(mScene.conditions), REQUEST_CODE_CONDITIONS));

        mStvEmptyResults.setOnSuperTextViewClickListener(view -> startForResult(SceneResultsFragment.newInstance(mScene.results), REQUEST_CODE_RESULTS));

        mStvEmptyRecover.setOnSuperTextViewClickListener(view -> startForResult(SceneRecoverFragment.newInstance(mScene.recover), REQUEST_CODE_RECOVER));

        // The name is required; with an empty one nothing is sent. The name is written into mScene
        // only after it passes, then addScene picks which request to make.
        mStvConfirm.setOnSuperTextViewClickListener(view -> {
            String sceneName = ViewUtils.getText(mEtSceneName);
            if (TextUtils.isEmpty(sceneName)) {
                ToastSingle.getInstance().show(R.string.error_scene_required);
            } else {
                mScene.name = sceneName;
                if (addScene) {
                    // Calls the method, not the field of the same name.
                    addScene();
                } else {
                    modifyScene();
                }
            }
        });
    }

    private void addScene() {
        // On success the screen closes through back(); on failure the message given to onFailure
        // is shown and the screen stays, so confirm can be pressed again with mScene as it is.
        SceneManager.addScene(mScene, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");

                back();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    /**
     * Same flow as addScene, through the modify request, for a scene that came in the arguments.
     */
    private void modifyScene() {
        SceneManager.modifyScene(mScene, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");

                back();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    @Override
    public void doAction() {
        // Fills all three lists from mScene; the views and adapters must exist by now.
        loadConditionData();
        loadResultsData();
        loadRecoverData();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the scene and the lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CONDITIONS:
                    // The returned bean replaces the section wholesale; data must be non-null
                    // whenever an editor reports RESULT_OK.
                    mScene.conditions = (ConditionsBean) data.getSerializable("conditions");
                    // The pickers are built again for the new conditions' time.
                    mTimingPicker = null;
                    mDelayedPicker = null;
                    loadConditionData();
                    break;
                case REQUEST_CODE_RESULTS:
                    // No picker reset is needed here, because the device and defense pickers are
                    // rebuilt on each tap.
                    mScene.results = (ResultsBean) data.getSerializable("results");
                    loadResultsData();
                    break;
                case REQUEST_CODE_RECOVER:
                    mScene.recover = (RecoverBean) data.getSerializable("recover");
                    loadRecoverData();
                    break;
                default:
                    break;
            }
        }
    }
}
