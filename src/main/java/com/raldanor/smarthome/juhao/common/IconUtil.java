/*
 * Maps device type strings to online/offline icon pairs and picks the drawable to show for a
 * Device. A lazily created singleton builds the whole table once, in its constructor. The table is
 * keyed by the text of string resources read from MQTTManager's context, so later lookups compare
 * Device.deviceType against that text. getDeviceIcon chooses between the pair using the device's
 * offline flag, while getDeviceOnlineIcon always takes the online icon. Both return
 * R.drawable.unknown for a type missing from the table, which is written only during construction
 * and only read afterwards.
 */
package com.raldanor.smarthome.juhao.common;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.device.Device;

/**
 * 设备图标相关工具类
 */
public class IconUtil {
    // 设备图标 key:设备类型，value:设备图标封装
    private SimpleArrayMap<String, Icon> mIcons;

    private IconUtil() {
        // 30 is only the starting capacity; SimpleArrayMap grows its arrays as the puts below go
        // past it, so adding more types needs no change here.
        mIcons = new SimpleArrayMap<>(30);

        // Keys are the resolved text of string resources, not the resource ids, so a device
        // matches only when its deviceType equals that text exactly. Because the table is built
        // once, the keys hold whatever text the context returns at first use. MQTTManager must
        // already hold a context, since getString is called on it directly.
        Context context = MQTTManager.getInstance().getContext();
        mIcons.put(context.getString(R.string.light_switch),
                new Icon(R.drawable.icon_switch_lamp_on, R.drawable.icon_switch_lamp_off));
        mIcons.put(context.getString(R.string.switch_),
                new Icon(R.drawable.icon_touch_panel_1road_on, R.drawable.icon_touch_panel_1road_off));
        mIcons.put(context.getString(R.string.dimmable_light),
                new Icon(R.drawable.icon_adjustable_lamp_on, R.drawable.icon_adjustable_lamp_off));
        mIcons.put(context.getString(R.string.level_control_switch),
                new Icon(R.drawable.icon_switchbroad_on, R.drawable.icon_switchbroad_off));
        mIcons.put(context.getString(R.string.outlet),
                new Icon(R.drawable.icon_1road5hole_wall_socket_on, R.drawable.icon_1road5hole_wall_socket_off));
        mIcons.put(context.getString(R.string.repeater),
                new Icon(R.drawable.icon_repeater_on, R.drawable.icon_repeater_off));
        mIcons.put(context.getString(R.string.mobile_outlet),
                new Icon(R.drawable.icon_smart_mobile_socket_on, R.drawable.icon_smart_mobile_socket_off));
        // touch_panel reuses the same one-road touch panel drawables as switch_, so the two types
        // look alike wherever these icons are shown.
        mIcons.put(context.getString(R.string.touch_panel),
                new Icon(R.drawable.icon_touch_panel_1road_on, R.drawable.icon_touch_panel_1road_off));
        mIcons.put(context.getString(R.string.audible_and_visual_alarm),
                new Icon(R.drawable.icon_soundlightalarm_on, R.drawable.icon_soundlightalarm_off));
        mIcons.put(context.getString(R.string.curtain_motor),
                new Icon(R.drawable.icon_smart_curtain_em_on, R.drawable.icon_smart_curtain_em_off));

        mIcons.put(context.getString(R.string.color_dimmable_light),
                new Icon(R.drawable.icon_rgb_lamp_on, R.drawable.icon_rgb_lamp_off));
        mIcons.put(context.getString(R.string.humiture_pm25),
                new Icon(R.drawable.icon_temperature_moderate_sensor_on, R.drawable.icon_temperature_moderate_sensor_off));
        mIcons.put(context.getString(R.string.pm25),
                new Icon(R.drawable.icon_pm25monitor_on, R.drawable.icon_pm25monitor_off));
        mIcons.put(context.getString(R.string.ir_remote_controller),
                new Icon(R.drawable.icon_scene_remote_control_3key_on, R.drawable.icon_scene_remote_control_3key_off));
        mIcons.put(context.getString(R.string.curtain_switch),
                new Icon(R.drawable.icon_1road_curtain_control_panel_on, R.drawable.icon_1road_curtain_control_panel_off));
        mIcons.put(context.getString(R.string.air_condition_controller),
                new Icon(R.drawable.icon_switch_lamp_on, R.drawable.icon_switch_lamp_off));
        mIcons.put(context.getString(R.string.ir_transponder),
                new Icon(R.drawable.icon_switch_lamp_on, R.drawable.icon_switch_lamp_off));
        // This type gets the same drawable in both states, and it is the same unknown drawable
        // that lookups fall back to, so its devices look like unrecognised ones.
        mIcons.put(context.getString(R.string.automatic_door_controller),
                new Icon(R.drawable.unknown, R.drawable.unknown));
        mIcons.put(context.getString(R.string.music_player),
                new Icon(R.drawable.icon_musicplay_on, R.drawable.icon_musicplay_off));
        mIcons.put(context.getString(R.string.door_sensor),
                new Icon(R.drawable.icon_door_window_magnetism_on, R.drawable.icon_door_window_magnetism_off));
        mIcons.put(context.getString(R.string.fire_sensor),
                new Icon(R.drawable.icon_smoke_detector_on, R.drawable.icon_smoke_detector_off));
        mIcons.put(context.getString(R.string.water_sensor),
                new Icon(R.drawable.icon_waterleak_detector_on, R.drawable.icon_waterleak_detector_off));
        mIcons.put(context.getString(R.string.gas_sensor),
                new Icon(R.drawable.icon_combustible_gas_detector_on, R.drawable.icon_combustible_gas_detector_off));
        mIcons.put(context.getString(R.string.ir_sensor),
                new Icon(R.drawable.icon_body_infrared_sensor_on, R.drawable.icon_body_infrared_sensor_off));
        mIcons.put(context.getString(R.string.sos),
                new Icon(R.drawable.icon_sos_on, R.drawable.icon_sos_off));

        mIcons.put(context.getString(R.string.sos),
                new Icon(R.drawable.icon_sos_on, R.drawable.icon_sos_off));

        mIcons.put(context.getString(R.string.mobile_meter_socket),
                new Icon(R.drawable.icon_outlet_measure_on, R.drawable.icon_outlet_measure_off));

        mIcons.put(context.getString(R.string.dimmable_light_color_temperature),
                new Icon(R.drawable.icon_adjustable_lamp_on, R.drawable.icon_adjustable_lamp_off));

        mIcons.put(context.getString(R.string.curtain_motor),
                new Icon(R.drawable.icon_smart_curtain_em_on, R.drawable.icon_smart_curtain_em_off));
        mIcons.put(context.getString(R.string.remote_control),
                new Icon(R.drawable.icon_remote_control_on, R.drawable.icon_remote_control_off));
        mIcons.put(context.getString(R.string.door_lock),
                new Icon(R.drawable.icon_smart_doorlock_on, R.drawable.icon_smart_doorlock_off));
        mIcons.put(context.getString(R.string.remote_controller),
                new Icon(R.drawable.icon_outlet_measure_on, R.drawable.icon_smart_doorlock_off));
        mIcons.put(context.getString(R.string.smart_door_lock),
                new Icon(R.drawable.icon_smart_doorlock_on, R.drawable.icon_smart_doorlock_off));
        mIcons.put(context.getString(R.string.danbay_door_lock),
                new Icon(R.drawable.icon_smart_doorlock_on, R.drawable.icon_smart_doorlock_off));
        mIcons.put(context.getString(R.string.wangli_door_lock),
                new Icon(R.drawable.icon_smart_doorlock_on, R.drawable.icon_smart_doorlock_off));
        mIcons.put(context.getString(R.string.md_air_switch),
                new Icon(R.drawable.icon_mandun_on, R.drawable.icon_mandun_off));
        mIcons.put(context.getString(R.string.udis_door_lock),
                new Icon(R.drawable.ic_dev_item_uids_doorlock_on, R.drawable.ic_dev_item_uids_doorlock_off));
        mIcons.put(context.getString(R.string.door_guardian),
                new Icon(R.drawable.icon_electronic_peep_hole_on, R.drawable.icon_electronic_peep_hole_off));
        mIcons.put(context.getString(R.string.camera),
                new Icon(R.drawable.icon_network_camera_on, R.drawable.icon_network_camera_off));
    }

    /**
     * volatile makes the fully built IconUtil visible to other threads before they can read a
     * non-null reference, which the unlocked first check in getInstance relies on.
     */
    private static volatile IconUtil instance;

    /**
     * Get singleton instance.
     *
     * @return IconUtil instance
     */
    public static IconUtil getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from building the table twice.
        if (null == instance) {
            synchronized (IconUtil.class) {
                if (null == instance) {
                    instance = new IconUtil();
                }
            }
        }

        return instance;
    }

    /**
     * 根据设备获取相关图标
     *
     * @param device 设备
     * @return 设备图标
     */
    public int getDeviceIcon(Device device) {
        // device must be non-null, since deviceType is read without a check; the lookup is an
        // exact key match on the type text.
        Icon deviceIcon = mIcons.get(device.deviceType);

        if (null != deviceIcon) {
            // Only offline == 1 selects the offline icon; 0 or any other value shows the online
            // one. For example, a light_switch device with offline 1 gets icon_switch_lamp_off,
            // and with offline 0 it gets icon_switch_lamp_on.
            return device.offline == 1 ? deviceIcon.offlineIcon : deviceIcon.onlineIcon;
        }

        // Types missing from the table get this same drawable whatever their offline flag.
        return R.drawable.unknown;
    }

    /**
     * 根据设备获取在线图标
     *
     * @param device 设备
     * @return 设备在线图标
     */
    public int getDeviceOnlineIcon(Device device) {
        // Ignores device.offline, so an offline device still gets its online drawable here; device
        // must be non-null.
        Icon deviceIcon = mIcons.get(device.deviceType);

        if (deviceIcon != null) {
            return deviceIcon.onlineIcon;
        }

        return R.drawable.unknown;
    }
}
