/*
 * Maps a device name back to its zone_type number, the reverse of TypeHelper's zone_type table,
 * and returns -1 for names it does not know. The private constructor fills the HashMap once from
 * MQTTManager's context. The lazily created singleton from getInstance serves every lookup.
 */
package com.raldanor.smarthome.mqtt.helper;

import android.content.Context;

import com.raldanor.smarthome.R;
import com.raldanor.smarthome.manager.MQTTManager;

import java.util.HashMap;

/**
 * zone_type helper
 * <p>
 * 例如：门磁；烟感等
 */
public class ZoneTypeHelper {
    // 单例模式
    private static volatile ZoneTypeHelper instance;

    // 设备名到zone_type的映射
    private final HashMap<String, Integer> mZoneTypes;

    /**
     * MQTTManager's context is needed on first use, and the keys are the resource strings as
     * resolved at that moment.
     */
    private ZoneTypeHelper() {
        mZoneTypes = new HashMap<>(20);

        Context context = MQTTManager.getInstance().getContext();

        mZoneTypes.put(context.getString(R.string.door_sensor), 21); // 门磁
        mZoneTypes.put(context.getString(R.string.fire_sensor), 40); // 烟感
        mZoneTypes.put(context.getString(R.string.water_sensor), 42); // 水浸
        mZoneTypes.put(context.getString(R.string.gas_sensor), 43); // 可燃气
        mZoneTypes.put(context.getString(R.string.ir_sensor), 13); // 热释
        mZoneTypes.put(context.getString(R.string.sos), 277); // sos
        // The sos name is put twice and HashMap keeps the later value, so getType returns 44 for
        // it and never 277.
        mZoneTypes.put(context.getString(R.string.sos), 44); // sos
        mZoneTypes.put(context.getString(R.string.remote_controller), 271); // 遥控器
        mZoneTypes.put(context.getString(R.string.smart_door_lock), 1); // 门锁
        mZoneTypes.put(context.getString(R.string.danbay_door_lock), 2); // 门锁
        mZoneTypes.put(context.getString(R.string.wangli_door_lock), 6); // 门锁
        mZoneTypes.put(context.getString(R.string.md_air_switch), 7); // 空开
        mZoneTypes.put(context.getString(R.string.udis_door_lock), 8); // 门锁
        mZoneTypes.put(context.getString(R.string.door_guardian), 5);
        mZoneTypes.put(context.getString(R.string.camera), 4); // 摄像头

    }

    /**
     * Double-checked locking. The volatile field ensures threads that skip the lock see a
     * completed map.
     */
    public static ZoneTypeHelper getInstance() {
        if (instance == null) {
            synchronized (ZoneTypeHelper.class) {
                if (instance == null) {
                    instance = new ZoneTypeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据设备名获取zone_type，未知时返回-1
     */
    public int getType(String name) {
        // A missing name gives -1; this includes null, which HashMap accepts as a key. The second
        // get is unboxed from Integer to int.
        return mZoneTypes.get(name) == null ? -1 : mZoneTypes.get(name);
    }

}
