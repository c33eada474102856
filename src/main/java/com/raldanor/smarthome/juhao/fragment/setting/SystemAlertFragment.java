/*
 * Shows the alarm history stored in the local DeviceAlarm table, read through LitePal, and lets
 * the user ask the gateway to clear all alarms. initData calls findAlarm, which turns each stored
 * DeviceAlarm into a Message by choosing a text builder from its type field. Each builder sets the
 * zone type and the name on the Message it receives and returns it, and only messages with a
 * non-empty name reach the list. initAdapter binds the messages list to a BaseQuickAdapter that
 * prints each name and date, and initView attaches that adapter to the RecyclerView. The top-bar
 * clear button sends the clear request with an EliminateAlarmCallback.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.Message;
import com.raldanor.smarthome.juhao.model.db.DeviceAlarm;
import com.raldanor.smarthome.juhao.utils.DateUtils;
import com.raldanor.smarthome.juhao.view.RvEmptyView;
import com.raldanor.smarthome.manager.GatewayManager;
import com.raldanor.smarthome.mqtt.helper.ZoneTypeHelper;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 系统消息界面
 */

public class SystemAlertFragment extends BaseBackFragment {

    /**
     * Built in initAdapter and used by initRecyclerView, so it must exist before initView runs, or
     * setAdapter and setEmptyView would be called on null.
     */
    private BaseQuickAdapter<Message, BaseViewHolder> mAdapter;
    private RecyclerView mRvSystemAlert;
    /**
     * The rows the adapter shows, refilled by findAlarm.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read back in this
     * class.
     */
    public static SystemAlertFragment newInstance() {
        Bundle args = new Bundle();
        SystemAlertFragment fragment = new SystemAlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        findAlarm();
    }

    private void findAlarm() {
        // Reads every stored alarm row at once, on the calling thread; no ordering is requested,
        // so the rows keep the order LitePal returns them in.
        List<DeviceAlarm> deviceAlarms = DataSupport.findAll(DeviceAlarm.class);
        Message message;
        // Clearing first means a second findAlarm call replaces the rows instead of appending
        // duplicates.
        messages.clear();
        for (DeviceAlarm deviceAlarm : deviceAlarms) {
            message = new Message();
            // Date and devtype are copied for every alarm type, including types that reach the
            // default case.
            message.setDate(deviceAlarm.time);
            message.setDevtype(deviceAlarm.devtype);
            // The type value picks the text builder. Values other than 0, 1, 2, 3, 4, 9 and 10
            // reach the default case and get no name from here.
            switch (deviceAlarm.type) {
                case 0:
                    // Only type 0 sets the zone type here, because messageFactory does not set it;
                    // every other builder sets it itself.
                    message.setZonetype(deviceAlarm.zonetype);
                    message = messageFactory(deviceAlarm, message);
                    break;
                case 1:
                    message = getDoorOpenContent(deviceAlarm, message);
                    break;
                case 2:
                    message = getDoorAlertContent(deviceAlarm, message);
                    break;
                case 10:
                    message = getAlertContent(deviceAlarm, message);
                    break;
                case 3:
                    message = getDoorAddContent(deviceAlarm, message);
                    break;
                case 4:
                    message = getDoorDelContent(deviceAlarm, message);
                    break;
                case 9:
                    message = getMandunContent(deviceAlarm, message);
                    break;
                default:
                    break;
            }
            // Rows whose builder produced an empty name are dropped. For example, a type 2 alarm
            // with devtype 34952 and zonetype 6 appends nothing and is never listed.
            if (message.getName() != null && !message.getName().equals(""))
                messages.add(message);
        }
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // The rows are the messages findAlarm built in initData.
        mAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.list_item_sys_alert, messages) {
            @Override
            protected void convert(BaseViewHolder holder, Message item) {
                // The date is cast to long and formatted with the DateUtils yyyyMMddHHmmss
                // pattern; the text is the name the builder produced.
                holder.setText(R.id.tv_msg, item.getName())
                        .setText(R.id.tv_msg_time, DateUtils.formatDate(DateUtils.yyyyMMddHHmmss, (long) item.getDate()));
            }
        };
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.home_setting_system_message);
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRvSystemAlert = view.findViewById(R.id.recyclerView);
        // This needs mAdapter to be built already, because initRecyclerView attaches it without a
        // null check.
        initRecyclerView();
    }

    @Override
    public void initTopBar(QMUITopBarLayout topbar) {
        super.initTopBar(topbar);
        // generateViewId gives the new button an id that cannot clash with ids already in the
        // layout.
        topbar.addRightTextButton(R.string.alert_clear, QMUIViewHelper.generateViewId())
                .setOnClickListener(v -> {
                    // The toast appears as soon as the button is pressed, before the gateway
                    // answers; the outcome arrives later through the callback.
                    ToastSingle.getInstance().show(getString(R.string.eliminate_alarms));
                    // Neither this listener nor EliminateAlarmCallback changes messages or the
                    // adapter, so the list on screen stays as it is until findAlarm runs again.
                    GatewayManager.eliminateAlarm(new EliminateAlarmCallback(this));
                });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRvSystemAlert.setAdapter(mAdapter);
        mRvSystemAlert.setLayoutManager(layoutManager);
        // When messages is empty, the adapter shows this placeholder with its button hidden
        // instead of rows.
        mAdapter.setEmptyView(new RvEmptyView(_mActivity).setBtnVisible(false));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_common_rv;
    }

    /**
     * Builds the text for a type 0 zone alarm. It starts from the device name and checks bits 0 to
     * 7 of alarm in turn, appending a dash and a text for each bit that has a case; bits 4 and 5
     * have none and are ignored. Suffixes follow bit order, not the order of the cases. For
     * example, alarm 0x09 on a door sensor named Front gives
     * Front-entrance1_open_alarm-low_battery, as resource texts.
     */
    public Message messageFactory(DeviceAlarm deviceAlarm, Message message) {
        String name = deviceAlarm.name;
        int alarm = deviceAlarm.alarm;
        int zonetype = deviceAlarm.zonetype;
        for (int i = 0; i < 8; i++) {
            switch (i) {
                case 0:
                    // The shift binds tighter than the AND, so this tests bit i alone; with i
                    // below 8 the mask is positive, so the result is greater than 0 exactly when
                    // the bit is set.
                    if ((alarm & 1 << i) > 0) {
                        // Each zone comparison asks ZoneTypeHelper for the type code of a
                        // localized sensor label. A zonetype that matches none of these codes adds
                        // nothing for bit 0.
                        if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.door_sensor))) {
                            name += "-" + getResources().getString(R.string.entrance1_open_alarm);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.fire_sensor))) {
                            name += "-" + getResources().getString(R.string.excessive_smoke);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.water_sensor))) {
                            name += "-" + getResources().getString(R.string.alert_water);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.gas_sensor))) {
                            name += "-" + getResources().getString(R.string.excessive_combustible_gas);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.ir_sensor))) {
                            name += "-" + getResources().getString(R.string.invade_alarm);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.sos))) {
                            name += "-" + getResources().getString(R.string.testing_alert);
                        }
                    } else {
                        // A clear bit 0 still adds a text for door, fire, water and gas sensors.
                        // For example, alarm 0 on a door sensor gives Name-entrance1_close_alarm,
                        // while IR and SOS zones add nothing.
                        if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.door_sensor))) {
                            name += "-" + getResources().getString(R.string.entrance1_close_alarm);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.fire_sensor))) {
                            name += "-" + getResources().getString(R.string.normal_smoke);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.water_sensor))) {
                            name += "-" + getResources().getString(R.string.normal_water);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.gas_sensor))) {
                            name += "-" + getResources().getString(R.string.normal_combustible_gas);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.ir_sensor))) {
                            name += "";
                        }
                    }
                    break;
                // Bits 2, 3, 6 and 7 add the same text whatever the zone type.
                case 3:
                    if ((alarm & 1 << i) > 0) {
                        name += "-" + getResources().getString(R.string.low_battery);
                    }
                    break;
                case 2:
                    if ((alarm & 1 << i) > 0) {
                        name += "-" + getResources().getString(R.string.open_tamper);
                    }
                    break;
                case 7:
                    if ((alarm & 1 << i) > 0) {
                        name += "-" + getResources().getString(R.string.AC_trouble);
                    }
                    break;
                case 6:
                    if ((alarm & 1 << i) > 0) {
                        name += "-" + getResources().getString(R.string.trouble);
                    }
                    break;
                case 1:
                    if ((alarm & 1 << i) > 0) {
                        // Bit 1 adds text only for gas, IR and SOS zones; door, fire, water and
                        // any other zone type leave the name unchanged.
                        if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.door_sensor))
                                || zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.fire_sensor))
                                || zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.water_sensor))) {
                            // door, fire and water sensors add no text for this bit
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.gas_sensor))) {
                            name += "-" + getResources().getString(R.string.cocking);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.ir_sensor))) {
                            name += "-" + getResources().getString(R.string.somebody_alarm);
                        } else if (zonetype == ZoneTypeHelper.getInstance().getType(getString(R.string.sos))) {
                            name += "-" + getResources().getString(R.string.testing_alert);
                        }
                    }
                    break;
            }
        }
        // Because name began as the device name, every suffix appears after it. An alarm with no
        // matching bits and zone gives the bare device name.
        message.setName(name);
        return message;
    }


    /**
     * Builds the text for a type 1 lock-open event, keyed first on the devtype and zonetype pair
     * and then on opentype. The text names the opening user, not the device. For example, devtype
     * 34952, zonetype 1, opentype 16 and openuser 5 give systemmessage_user, then 5, then
     * doorlock_fingerprint_open.
     */
    private Message getDoorOpenContent(DeviceAlarm deviceAlarm, Message message) {
        StringBuffer stringBuffer = new StringBuffer();
        message.setZonetype(deviceAlarm.zonetype);
        // For this pair, opentype must equal 0, 16 or 32 exactly; any other value leaves the
        // buffer empty.
        if (deviceAlarm.devtype == 34952 && deviceAlarm.zonetype == 1) {
            if (deviceAlarm.opentype == 0) {
                stringBuffer.append(getString(R.string.systemmessage_user));
                stringBuffer.append(deviceAlarm.openuser);
                stringBuffer.append(getString(R.string.doorlock_passworld_open));
            } else if (deviceAlarm.opentype == 16) {
                stringBuffer.append(getString(R.string.systemmessage_user));
                stringBuffer.append(deviceAlarm.openuser);
                stringBuffer.append(getString(R.string.doorlock_fingerprint_open));
            } else if (deviceAlarm.opentype == 32) {
                stringBuffer.append(getString(R.string.systemmessage_user));
                stringBuffer.append(deviceAlarm.openuser);
                stringBuffer.append(getString(R.string.doorlock_ic_open));
            }
        } else if (deviceAlarm.devtype == 34952 && deviceAlarm.zonetype == 6) {

        } else if (deviceAlarm.devtype == 10 && deviceAlarm.zonetype == 0) {
            // For devtype 10 with zone 0, opentype values 0 to 8 each give one text, and only 4
            // and 5 include the user number.
            if (deviceAlarm.opentype == 0) {
                stringBuffer.append(getString(R.string.doorlock_passworld_open));
            } else if (deviceAlarm.opentype == 1) {
                stringBuffer.append("射频开启门锁");
            } else if (deviceAlarm.opentype == 2) {
                stringBuffer.append("手动开启门锁");
            } else if (deviceAlarm.opentype == 3) {
                stringBuffer.append(getString(R.string.doorlock_ic_open));
            } else if (deviceAlarm.opentype == 4) {
                stringBuffer.append(getString(R.string.systemmessage_user));
                stringBuffer.append(deviceAlarm.openuser);
                stringBuffer.append("虹膜开启门锁");
            } else if (deviceAlarm.opentype == 5) {
                stringBuffer.append(getString(R.string.systemmessage_user));
                stringBuffer.append(deviceAlarm.openuser);
                stringBuffer.append("指纹开启门锁");
            } else if (deviceAlarm.opentype == 6) {
                stringBuffer.append("手机远程开启门锁");
            } else if (deviceAlarm.opentype == 7) {
                stringBuffer.append("手机远程关闭门锁");
            } else if (deviceAlarm.opentype == 8) {
                stringBuffer.append("门锁被打卡");
            }
        }
        // An unmatched combination sets an empty name, so findAlarm leaves this alarm out of the
        // list.
        message.setName(stringBuffer.toString());
        return message;
    }

    /**
     * Builds the text for a type 10 alarm using the same rules as getDoorAlertContent. Alarm
     * values are compared exactly, so a combined value such as 0x11 matches no branch and the name
     * is empty.
     */
    private Message getAlertContent(DeviceAlarm deviceAlarm, Message message) {
        StringBuffer stringBuffer = new StringBuffer();
        message.setZonetype(deviceAlarm.zonetype);
        // For devtype 34952 the text starts with the device name; the devtype 10 branch below uses
        // only the alarm text.
        if (deviceAlarm.devtype == 34952 && deviceAlarm.zonetype == 1) {
            if (deviceAlarm.alarm == 0x01) {   //劈头报警
                stringBuffer.append(deviceAlarm.name);
                stringBuffer.append(getString(R.string.doorlock_disassemble_alert));
            } else if (deviceAlarm.alarm == 0x10) {
                stringBuffer.append(deviceAlarm.name);
                stringBuffer.append(getString(R.string.doorlock_hostage_alert));
            } else if (deviceAlarm.alarm == 0x20) {
                stringBuffer.append(deviceAlarm.name);
                stringBuffer.append(getString(R.string.doorlock_open_alert));
            }
        } else if (deviceAlarm.devtype == 34952 && deviceAlarm.zonetype == 6) {
        } else if (deviceAlarm.devtype == 10 && deviceAlarm.zonetype == 0) {
            // For devtype 10 with zone 0, alarm codes 0x01 to 0x08 each map to one text, and
            // larger codes give an empty name.
            if (deviceAlarm.alarm == 0x01) {  //3分钟锁门
                stringBuffer.append(getString(R.string.alarm_3min_lock));
            } else if (deviceAlarm.alarm == 0x02) { //门口有情况
                stringBuffer.append(getString(R.string.alarm_front_break));
            } else if (deviceAlarm.alarm == 0x03) { //室内有入侵
                stringBuffer.append(getString(R.string.alarm_invasion));
            } else if (deviceAlarm.alarm == 0x04) { //低电量报警
                stringBuffer.append(getString(R.string.alarm_low_battery));
            } else if (deviceAlarm.alarm == 0x05) { //烟火报警
                stringBuffer.append(getString(R.string.alarm_fire));
            } else if (deviceAlarm.alarm == 0x06) { //布防
                stringBuffer.append(getString(R.string.result_setting_alarm_mode));
            } else if (deviceAlarm.alarm == 0x07) { //撤防
                stringBuffer.append("解除警卫模式");
            } else if (deviceAlarm.alarm == 0x08) { //锁舌卡住
                stringBuffer.append("锁舌卡主了");
            }
        }
        message.setName(stringBuffer.toString());
        return message;
    }

    /**
     * Builds the text for a type 2 alarm. Only devtype 34952 with zone 1 and devtype 10 with zone
     * 0 can produce text, and every other pair yields an empty name.
     */
    private Message getDoorAlertContent(DeviceAlarm deviceAlarm, Message message) {
        StringBuffer stringBuffer = new StringBuffer();
        message.setZonetype(deviceAlarm.zonetype);
        if (deviceAlarm.devtype == 34952 && deviceAlarm.zonetype == 1) {
            if (deviceAlarm.alarm == 0x01) {   //劈头报警
                stringBuffer.append(deviceAlarm.name);
                stringBuffer.append(getString(R.string.doorlock_disassemble_alert));
            } else if (deviceAlarm.alarm == 0x10) {
                stringBuffer.append(deviceAlarm.name);
                stringBuffer.append(getString(R.string.doorlock_hostage_alert));
            } else if (deviceAlarm.alarm == 0x20) {
                stringBuffer.append(deviceAlarm.name);
                stringBuffer.append(getString(R.string.doorlock_open_alert));
            }
        } else if (deviceAlarm.devtype == 34952 && deviceAlarm.zonetype == 6) {
        } else if (deviceAlarm.devtype == 10 && deviceAlarm.zonetype == 0) {
            if (deviceAlarm.alarm == 0x01) {  //3分钟锁门
                stringBuffer.append(getString(R.string.alarm_3min_lock));
            } else if (deviceAlarm.alarm == 0x02) { //门口有情况
                stringBuffer.append(getString(R.string.alarm_front_break));
            } else if (deviceAlarm.alarm == 0x03) { //室内有入侵
                stringBuffer.append(getString(R.string.alarm_invasion));
            } else if (deviceAlarm.alarm == 0x04) { //低电量报警
                stringBuffer.append(getString(R.string.alarm_low_battery));
            } else if (deviceAlarm.alarm == 0x05) { //烟火报警
                stringBuffer.append(getString(R.string.alarm_fire));
            } else if (deviceAlarm.alarm == 0x06) { //布防
                stringBuffer.append(getString(R.string.result_setting_alarm_mode));
            } else if (deviceAlarm.alarm == 0x07) { //撤防
                stringBuffer.append("解除警卫模式");
            } else if (deviceAlarm.alarm == 0x08) { //锁舌卡住
                stringBuffer.append("锁舌卡主了");
            }
        }
        message.setName(stringBuffer.toString());
        return message;
    }

    /**
     * Builds the text for a type 3 credential-added event on the device name. On zone 1, the high
     * nibble of usertype picks the password, fingerprint or IC text and the low nibble, 0 to 2,
     * picks one of three variants, so 0x21 appends add_user_ic. An unmatched usertype leaves the
     * bare device name, which is still listed if it is non-empty.
     */
    private Message getDoorAddContent(DeviceAlarm deviceAlarm, Message message) {
        int zonetype = deviceAlarm.zonetype;
        int usertype = deviceAlarm.usertype;
        String name = deviceAlarm.name;
        message.setZonetype(zonetype);
        if (zonetype == 1) {
            if (usertype == 0x00) {
                name += getString(R.string.add_admin_passworld);
            } else if (usertype == 0x01) {
                name += getString(R.string.add_user_passworld);
            } else if (usertype == 0x02) {
                name += getString(R.string.add_visitor_passworld);
            } else if (usertype == 0x10) {
                name += getString(R.string.add_admin_fingerprint);
            } else if (usertype == 0x11) {
                name += getString(R.string.add_user_fingerprint);
            } else if (usertype == 0x12) {
                name += getString(R.string.add_visitor_fingerprint);
            } else if (usertype == 0x20) {
                name += getString(R.string.add_admin_ic);
            } else if (usertype == 0x21) {
                name += getString(R.string.add_user_ic);
            } else if (usertype == 0x22) {
                name += getString(R.string.add_visitor_ic);
            }
        } else if (zonetype == 2) {
            // On zone 2 the lock alert text is appended whatever the usertype is.
            name += getString(R.string.doorlock_alert);
        }
        message.setName(name);
        return message;
    }

    /**
     * Builds the text for a type 4 credential-deleted event. On zone 1 only usertype 0x00, 0x10
     * and 0x20 are recognized, so 0x11 leaves the bare device name.
     */
    private Message getDoorDelContent(DeviceAlarm deviceAlarm, Message message) {
        int zonetype = deviceAlarm.zonetype;
        int usertype = deviceAlarm.usertype;
        String name = deviceAlarm.name;
        message.setZonetype(zonetype);
        if (zonetype == 1) {
            if (usertype == 0x00) {
                name += getString(R.string.delete_user_password);
            } else if (usertype == 0x10) {
                name += getString(R.string.delete_user_fingerprint);
            } else if (usertype == 0x20) {
                name += getString(R.string.delete_user_ic);
            }
        } else if (zonetype == 2) {
            name += getString(R.string.doorlock_alert);
        }
        message.setName(name);
        return message;
    }

    /**
     * Alarm 0x00 is a short circuit and 0x01 a surge on line addr. With any other alarm on zone type
     * 2, the door-lock alert suffix is added; on other zone types the stored name stays unchanged.
     */
    private Message getMandunContent(DeviceAlarm deviceAlarm, Message message) {
        int zonetype = deviceAlarm.zonetype;
        int alarm = deviceAlarm.alarm;
        String name = deviceAlarm.name;
        int addr = deviceAlarm.addr;
        message.setZonetype(zonetype);
        // For these two alarm values the name is rebuilt with addr in front, whatever the zone
        // type. For example, addr 3 and name Kitchen give "3 路 Kitchen" followed by the alarm
        // text.
        if (alarm == 0x00 || alarm == 0x01) {
            if (alarm == 0x00) {
                name = addr + " 路 " + name + "短路报警";
            } else if (alarm == 0x01) {
                name = addr + " 路 " + name + "浪涌报警";
            }
        } else if (zonetype == 2) {
            name += getString(R.string.doorlock_alert);
        }
        message.setName(name);
        return message;
    }

}
