/*
 * Resolves a device's numeric type to a display name built from string resources, using its
 * zone_type or cluster list where needed. The private constructor fills three SparseArrays once
 * from MQTTManager's context: names by type, names by zone_type, and names by cluster id. getType
 * chooses which table to read. Types 1026 and 34952 are named by zone_type. Types 9 and 257 are
 * renamed when clusterContains finds a given id among the device's input clusters. Every other
 * type is looked up directly, giving "unknown" when absent. The resulting names are the keys that
 * StatusClassHelper uses to pick a status class.
 */
package com.raldanor.smarthome.mqtt.helper;

import android.content.Context;
import android.util.SparseArray;

import com.raldanor.smarthome.R;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;

/**
 * 设备类型的helper
 * <p>
 * 例如：开关；调光开关等
 */
public class TypeHelper {
    // 单例模式
    private static volatile TypeHelper instance;

    // 设备类型的数组
    private final SparseArray<String> mTypes;
    /**
     * Names by zone_type. This table is read only when type is 1026 or 34952, and its strings are
     * the ones ZoneTypeHelper maps back to numbers.
     */
    private final SparseArray<String> mZoneTypes;
    /**
     * Names by cluster id, read only by the two cluster checks in getType.
     */
    private final SparseArray<String> mClusterids;

    /**
     * MQTTManager must hold a context at the first getInstance call; every name is resolved then
     * and kept.
     */
    private TypeHelper() {
        mTypes = new SparseArray<>(30);
        mZoneTypes = new SparseArray<>(10);
        mClusterids = new SparseArray<>();

        Context context = MQTTManager.getInstance().getContext();

        mTypes.put(256, context.getString(R.string.light_switch)); // 开关
        mTypes.put(0, context.getString(R.string.switch_));
        mTypes.put(257, context.getString(R.string.dimmable_light)); // 可调亮度灯
        mTypes.put(3, context.getString(R.string.level_control_switch)); // 调光开关
        mTypes.put(9, context.getString(R.string.outlet)); // 插座
        mTypes.put(8, context.getString(R.string.repeater)); // 中继器
        mTypes.put(81, context.getString(R.string.mobile_outlet)); // 排插
        mTypes.put(2, context.getString(R.string.touch_panel)); // 触摸屏
        mTypes.put(96, context.getString(R.string.audible_and_visual_alarm)); // 声光警号
        mTypes.put(512, context.getString(R.string.curtain_motor)); // 窗帘电机
        mTypes.put(258, context.getString(R.string.color_dimmable_light)); // 彩灯
        mTypes.put(769, context.getString(R.string.humiture_pm25)); // 温湿度PM2.5
        mTypes.put(1023, context.getString(R.string.pm25)); // pm2.5
        mTypes.put(112, context.getString(R.string.ir_remote_controller)); // 红外遥控器
        mTypes.put(113, context.getString(R.string.curtain_switch)); // 窗帘开关
        mTypes.put(114, context.getString(R.string.air_condition_controller)); // 空调
        mTypes.put(115, context.getString(R.string.ir_transponder)); // 红外转发
        mTypes.put(43707, context.getString(R.string.automatic_door_controller)); // 自动门
        mTypes.put(1234, context.getString(R.string.music_player)); // 音乐播放器
        mTypes.put(1026, context.getString(R.string.defence));
        mTypes.put(34952, context.getString(R.string.private_));
        // Distinct codes can share one name. 512 and 514 both give the curtain_motor name, just as
        // zone types 277 and 44 both give the sos name below.
        mTypes.put(514, context.getString(R.string.curtain_motor)); // 窗帘电机
        mTypes.put(11, context.getString(R.string.remote_control)); // 遥控器
        mTypes.put(10, context.getString(R.string.door_lock)); // 门锁

        // These keys are zone_type values kept apart from mTypes, so 2 and 8 mean different things
        // in each table.
        mZoneTypes.put(21, context.getString(R.string.door_sensor)); // 门磁
        mZoneTypes.put(40, context.getString(R.string.fire_sensor)); // 烟感
        mZoneTypes.put(42, context.getString(R.string.water_sensor)); // 水浸
        mZoneTypes.put(43, context.getString(R.string.gas_sensor)); // 可燃气
        mZoneTypes.put(13, context.getString(R.string.ir_sensor)); // 热释
        mZoneTypes.put(277, context.getString(R.string.sos)); // sos
        mZoneTypes.put(44, context.getString(R.string.sos)); // sos
        mZoneTypes.put(271, context.getString(R.string.remote_controller)); // 遥控器
        mZoneTypes.put(1, context.getString(R.string.smart_door_lock)); // 门锁
        mZoneTypes.put(2, context.getString(R.string.danbay_door_lock)); // 门锁
        mZoneTypes.put(6, context.getString(R.string.wangli_door_lock)); // 门锁
        mZoneTypes.put(7, context.getString(R.string.md_air_switch)); // 空开
        mZoneTypes.put(8, context.getString(R.string.udis_door_lock)); // 门锁
        mZoneTypes.put(5, context.getString(R.string.door_guardian));
        mZoneTypes.put(4, context.getString(R.string.camera)); // 摄像头

        mClusterids.put(2820, context.getString(R.string.mobile_meter_socket)); // 排插
        mClusterids.put(768, context.getString(R.string.dimmable_light_color_temperature)); // 色温灯

    }

    /**
     * Double-checked locking on a volatile field, so only one fully built instance is ever
     * published.
     */
    public static TypeHelper getInstance() {
        if (instance == null) {
            synchronized (TypeHelper.class) {
                if (instance == null) {
                    instance = new TypeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据type类型返回对应的名字
     */
    public String getType(int type, int zone_type, DeviceGroup.DevicesBean.ClusteridBean clusterid) {
        // The grouped case labels run the same lookup as default. Only 9, 257, 1026 and 34952 take
        // a different path.
        String name;
        switch (type) {
            case 256:
            case 0:
            case 3:
            case 8:
            case 81:
            case 2:
            case 96:
            case 512:
            case 258:
                name = mTypes.get(type) == null ? "unknown" : mTypes.get(type);
                break;
            case 9:
                // 判断设备是不是排插
                name = clusterContains(clusterid, 2820) ? mClusterids.get(2820) : mTypes.get(type);
                break;
            case 769:
            case 1023:
            case 112:
            case 113:
            case 114:
            case 115:
            case 43707:
            case 1234:
            case 514:
            case 11:
            case 10:
                name = mTypes.get(type) == null ? "unknown" : mTypes.get(type);
                break;
            case 1026:
            case 34952:
                // Here the type only selects the branch, and the name comes from zone_type. For
                // example, type 1026 with zone_type 21 gives the door_sensor name, while zone_type
                // 99 gives "unknown".
                name = mZoneTypes.get(zone_type) == null ? "unknown" : mZoneTypes.get(zone_type);
                break;
            case 257:
                // 判断设备是不是可调色温灯
                name = clusterContains(clusterid, 768) ? mClusterids.get(768) : mTypes.get(type);
                break;
            default:
                // Unlisted types such as 999 give "unknown". The returned name is never null,
                // because every branch either checks for null or reads a key present in its table.
                name = mTypes.get(type) == null ? "unknown" : mTypes.get(type);
                break;
        }
        return name;
    }

    /**
     * 判断cluster中是否包含id
     */
    public boolean clusterContains(DeviceGroup.DevicesBean.ClusteridBean cluster, int id) {
        // A null cluster counts as not containing the id, so getType falls back to the plain type
        // name.
        if (cluster == null) return false;

        // 查询in_clusterid是否包含这个id
        if (cluster.in_clusterid != null && cluster.in_clusterid.contains(id)) {
            return true;
        }

        return false;
    }

}
