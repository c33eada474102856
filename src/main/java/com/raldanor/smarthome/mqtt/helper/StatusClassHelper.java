/*
 * Maps a device-type name string to the Device.Status subclass that models that device's state,
 * and falls back to StatusNone for names it does not hold. The private constructor fills the map
 * once, using strings read through the context held by MQTTManager. The lazily created singleton
 * from getInstance is the only way to reach the map. The keys come from the same string resources
 * that TypeHelper and ZoneTypeHelper use, so a name returned by TypeHelper.getType can be passed
 * straight to getStatusClassType.
 */
package com.raldanor.smarthome.mqtt.helper;

import android.content.Context;
import android.util.ArrayMap;

import com.raldanor.smarthome.R;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.StatusAlert;
import com.raldanor.smarthome.mqtt.model.device.StatusCCTLamp;
import com.raldanor.smarthome.mqtt.model.device.StatusColorLamp;
import com.raldanor.smarthome.mqtt.model.device.StatusDoorLock;
import com.raldanor.smarthome.mqtt.model.device.StatusLevel;
import com.raldanor.smarthome.mqtt.model.device.StatusMDAirSwitch;
import com.raldanor.smarthome.mqtt.model.device.StatusMusic;
import com.raldanor.smarthome.mqtt.model.device.StatusNone;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOffLevel;
import com.raldanor.smarthome.mqtt.model.device.StatusValue;

/**
 * 获取设备状态的类的helper
 */
public class StatusClassHelper {
    // 单例模式
    private static volatile StatusClassHelper instance;

    // 具体状态类的类型数组
    private final ArrayMap<String, Class<? extends Device.Status>> mStatusClasses;

    /**
     * MQTTManager must already hold a usable context here, because every key is read through it.
     * The strings are resolved only once, so the keys stay as they were for the resources active
     * when getInstance was first called.
     */
    private StatusClassHelper() {
        mStatusClasses = new ArrayMap<>();

        Context context = MQTTManager.getInstance().getContext();

        // Several names share one status class; for example, every door-lock name maps to
        // StatusDoorLock. ArrayMap.put replaces an existing key, so a name listed twice keeps the
        // class from its last put.
        mStatusClasses.put(context.getString(R.string.light_switch), StatusOnOff.class); // 开关
        mStatusClasses.put(context.getString(R.string.switch_), StatusLevel.class);
        mStatusClasses.put(context.getString(R.string.dimmable_light), StatusOnOffLevel.class); // 可调亮度灯
        mStatusClasses.put(context.getString(R.string.level_control_switch), StatusLevel.class); // 调光开关
        mStatusClasses.put(context.getString(R.string.outlet), StatusOnOff.class); // 插座
        mStatusClasses.put(context.getString(R.string.repeater), StatusNone.class); // 中继器
        mStatusClasses.put(context.getString(R.string.mobile_outlet), StatusOnOff.class); // 排插
        mStatusClasses.put(context.getString(R.string.touch_panel), StatusOnOff.class); // 触摸屏
        mStatusClasses.put(context.getString(R.string.audible_and_visual_alarm), StatusOnOff.class); // 声光警号
        mStatusClasses.put(context.getString(R.string.curtain_motor), StatusOnOffLevel.class); // 窗帘电机
        mStatusClasses.put(context.getString(R.string.color_dimmable_light), StatusColorLamp.class); // 彩灯
        mStatusClasses.put(context.getString(R.string.humiture_pm25), StatusValue.class); // 温湿度PM2.5
        mStatusClasses.put(context.getString(R.string.pm25), StatusValue.class); // pm2.5
        mStatusClasses.put(context.getString(R.string.curtain_switch), StatusLevel.class); // 窗帘开关
        mStatusClasses.put(context.getString(R.string.air_condition_controller), StatusNone.class); // 空调
        mStatusClasses.put(context.getString(R.string.ir_transponder), StatusNone.class); // 红外转发
        mStatusClasses.put(context.getString(R.string.automatic_door_controller), StatusLevel.class); // 自动门
        mStatusClasses.put(context.getString(R.string.music_player), StatusMusic.class); // 音乐播放器
        mStatusClasses.put(context.getString(R.string.door_sensor), StatusAlert.class); // 门磁
        mStatusClasses.put(context.getString(R.string.fire_sensor), StatusAlert.class); // 烟感
        mStatusClasses.put(context.getString(R.string.water_sensor), StatusAlert.class); // 水浸
        mStatusClasses.put(context.getString(R.string.gas_sensor), StatusAlert.class); // 可燃气
        mStatusClasses.put(context.getString(R.string.ir_sensor), StatusAlert.class); // 热释
        mStatusClasses.put(context.getString(R.string.sos), StatusAlert.class); // sos
        mStatusClasses.put(context.getString(R.string.curtain_motor), StatusOnOffLevel.class); // 窗帘电机
        mStatusClasses.put(context.getString(R.string.remote_control), StatusOnOff.class); // 遥控器
        mStatusClasses.put(context.getString(R.string.door_lock), StatusDoorLock.class); // 门锁
        mStatusClasses.put(context.getString(R.string.remote_controller), StatusNone.class); // 遥控器
        mStatusClasses.put(context.getString(R.string.smart_door_lock), StatusDoorLock.class); // 门锁
        mStatusClasses.put(context.getString(R.string.danbay_door_lock), StatusDoorLock.class); // 门锁
        mStatusClasses.put(context.getString(R.string.wangli_door_lock), StatusDoorLock.class); // 门锁
        mStatusClasses.put(context.getString(R.string.udis_door_lock), StatusDoorLock.class); // 门锁
        mStatusClasses.put(context.getString(R.string.md_air_switch), StatusMDAirSwitch.class); // 空开
        mStatusClasses.put(context.getString(R.string.mobile_meter_socket), StatusOnOff.class); // 排插
        mStatusClasses.put(context.getString(R.string.dimmable_light_color_temperature), StatusCCTLamp.class); // 色温灯

    }

    /**
     * Double-checked locking. The volatile field lets threads that skip the lock see a fully built
     * instance. The inner null check stops two threads that both passed the outer check from
     * building two maps.
     */
    public static StatusClassHelper getInstance() {
        if (instance == null) {
            synchronized (StatusClassHelper.class) {
                if (instance == null) {
                    instance = new StatusClassHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据type获取具体状态类的类型
     */
    public Class<? extends Device.Status> getStatusClassType(String type) {
        // The key is looked up twice. A name with no entry gives StatusNone.class, so callers get
        // a class rather than null; examples are the camera, defence and door_guardian names that
        // TypeHelper can return.
        return mStatusClasses.get(type) != null ? mStatusClasses.get(type) : StatusNone.class;
    }
}
