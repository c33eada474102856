/*
 * Translates numeric status codes into fixed Chinese description text. The private constructor
 * loads every code once into a SparseArray. getInstance lazily builds the single shared instance,
 * and getStatusDesc reads from it.
 */
package com.raldanor.smarthome.mqtt.helper;

import android.util.SparseArray;

/**
 * 状态码描述的helper
 * <p>
 * 例如：不支持的命令，网关离线
 */
public class StatusHelper {
    // 单例模式
    private static volatile StatusHelper instance;

    // 状态码描述的数组
    private final SparseArray<String> mStatuses;

    /**
     * The capacity of 80 only presizes the array, and SparseArray grows if more codes are added.
     * Unlike the other helpers, this one needs no Context, so it can be built before MQTTManager
     * has one.
     */
    private StatusHelper() {
        mStatuses = new SparseArray<>(80);

        // 系统错误码
        mStatuses.put(0, "成功");
        // The codes are not contiguous. Values such as 14, 16 and 2004 have no entry and fall
        // through to the undefined text in getStatusDesc.
        mStatuses.put(1, "密码错误");
        mStatuses.put(2, "用户不存在");
        mStatuses.put(3, "SESSION过期");
        mStatuses.put(4, "用户已存在");
        mStatuses.put(5, "密码不合法");
        mStatuses.put(6, "用户名不能为空");
        mStatuses.put(7, "头信息错误");
        mStatuses.put(8, "Body信息错误");
        mStatuses.put(9, "无授权");
        mStatuses.put(10, "绑定错误");
        mStatuses.put(11, "没有手机号");
        mStatuses.put(12, "验证码不符合");
        mStatuses.put(13, "验证码过期");

        mStatuses.put(15, "超过绑定网关数量上限");

        mStatuses.put(17, "没有用户信息");
        mStatuses.put(18, "Session不符合");
        mStatuses.put(19, "旧密码错误");
        mStatuses.put(20, "用户已在别处登陆");

        mStatuses.put(21, "消息ukey不匹配");

        // 组错误码
        mStatuses.put(300, "组已存在");
        mStatuses.put(301, "组不存在");
        mStatuses.put(302, "组控制参数错误");

        // 网关/设备错误码
        mStatuses.put(500, "设备不存在");
        mStatuses.put(501, "设备读取异常");
        mStatuses.put(502, "设备离线");
        mStatuses.put(503, "设备控制超时");
        mStatuses.put(504, "设备电量低");
        mStatuses.put(505, "设备控制参数错误");
        mStatuses.put(506, "未发现新设备");
        mStatuses.put(507, "设备已存在");
        mStatuses.put(508, "PM2.5不存在");
        mStatuses.put(509, "温度传感器不存在");
        mStatuses.put(510, "烟雾探测不存在");
        mStatuses.put(511, "可燃气体不存在");
        mStatuses.put(512, "水浸不存在");
        mStatuses.put(513, "门磁不存在");
        mStatuses.put(514, "红外不存在");
        mStatuses.put(515, "SOS不存在");
        mStatuses.put(516, "设备已添加");

        // 场景错误码
        mStatuses.put(1000, "场景已存在");
        mStatuses.put(1001, "场景数量过多");
        mStatuses.put(1002, "场景不存在");
        mStatuses.put(1003, "场景参数错误");
        mStatuses.put(1004, "场景时间条件冲突");
        mStatuses.put(1005, "场景非法");

        // 错误码/返回值
        mStatuses.put(2000, "不支持的命令");
        mStatuses.put(2001, "空对象");
        mStatuses.put(2002, "网关挂起，正在停止中");
        mStatuses.put(2003, "网关正在启动");
        mStatuses.put(2005, "验证码的session超时");
        mStatuses.put(2006, "修改分组错误");
        mStatuses.put(2007, "网关离线");
        mStatuses.put(2008, "没有网关");
        mStatuses.put(2009, "网关名已存在");
        mStatuses.put(2010, "设备名已存在");

        mStatuses.put(2011, "不支持的json协议版本");
        mStatuses.put(2012, "不支持的消息号");
        mStatuses.put(2013, "APP与网关版本不一致");
        mStatuses.put(2014, "已经绑定过该网关");

        // -1 and 65535 both map to the same text, so either value yields one description.
        mStatuses.put(-1, "未知错误");
        mStatuses.put(65535, "未知错误");

    }

    /**
     * Double-checked locking. The volatile field makes a fully constructed instance visible to
     * threads that skip the lock, and the inner check keeps it to a single instance.
     */
    public static StatusHelper getInstance() {
        if (instance == null) {
            synchronized (StatusHelper.class) {
                if (instance == null) {
                    instance = new StatusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据状态码返回对应的描述
     */
    public String getStatusDesc(int status) {
        // Any code without an entry returns "Status未定义" instead of null; for example,
        // getStatusDesc(14) takes this path.
        return mStatuses.get(status) == null ? "Status未定义" : mStatuses.get(status);
    }
}
