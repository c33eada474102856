/*
 * String codes placed in a request's Head to name the operation, as Client does when building its
 * gateway search request. Going by their comments, codes group by leading digit: 1 for account,
 * login and gateway binding, 2 for device groups, 3 for devices, link switches, door locks,
 * infrared buttons and power data, 4 for scenes, 6 for gateway discovery, 7 for security and
 * defence groups, 9 for alarms, safety index, cameras and weather. A few are words instead of
 * digits, such as bridge_wifi, scan_wifi and call.
 */
package com.raldanor.smarthome.mqtt.helper;

/**
 * Several codes contain letters, as in 100A, so they must be handled as strings and compared with
 * equals, since parsing them as decimal numbers would fail. Every value is distinct, so a new code
 * must avoid all existing ones, including the password codes at the bottom that share the 1xxx
 * range. The simple name Method matches java.lang.reflect.Method, so a file that needs both has to
 * qualify one of them.
 */
public class Method {
	/** 获取验证码 */
	public static final String METHOD_GET_CODE                                      = "1000";
	/** 验证验证码 */
	public static final String METHOD_CHECK_CODE                                    = "1001";
	/** 注册 */
	public static final String METHOD_REGISTER                                      = "1002";
	/** 绑定网关 */
	public static final String METHOD_BIND_GATEWAY                                  = "1003";
	/** 登录 */
	public static final String METHOD_LOGIN                                         = "100A";
	/** 退出 */
	public static final String METHOD_LOGOUT                                        = "100B";
	/** 获取用户信息 */
	public static final String METHOD_GET_USER_INFO                                 = "100C";
	/** 获取网关列表 */
	public static final String METHOD_GET_GATEWAY_LIST                              = "1017";
	/** 修改网关 */
	public static final String METHOD_MODIFICATION_GATEWAY                          = "100E";
	/** 网关解绑 */
	public static final String METHOD_GATEWAY_UNBIND                                = "100F";
	/** 上行，通知网关需要手动解绑 */
	public static final String METHOD_GATEWAY_BEFORE_ADMINISTRATOR_UNBIND           = "1014";
	/** 图片服务器的 url */
	public static final String METHOD_UPLOAD_PICTURE_URL                            = "1015";
	/** 允许扫描 */
	public static final String METHOD_GATEWAY_ALLOWS_SCAN                           = "1010";
	/** 获取家居设备列表 */
	public static final String METHOD_GET_DEVICE_LIST                               = "3004";
	/** 添加设备 */
	public static final String METHOD_ADD_DEVICE                                    = "3001";
	/** 删除设备 */
	public static final String METHOD_DELETE_DEVICE                                 = "3002";
	/** 控制设备 */
	public static final String METHOD_CONTROL_DEVICE                                = "3003";
	/** 扫描设备 */
	public static final String METHOD_SCAN_DEVICE                                   = "3005";
	/** 读取设备状态 */
	public static final String METHOD_READ_DEVICE_STATUS                            = "3006";
	/** 修改设备名称 */
	public static final String METHOD_MODIFIY_DEVICE_NAME                           = "3007";
	/** 供wifi设备配网的wifi */
	public static final String METHOD_BRIDGE_WIFI                                   = "bridge_wifi";
	/** 此结构体用于手机去扫描接口扫描网关配网后wifi发送给其 */
	public static final String METHOD_SCAN_WIFI                                     = "scan_wifi";
	/** 自动添加的外部 APK 设备（如 3rd，智能按钮，气象站） */
	public static final String METHOD_ADD_OTHER_DEVICE                              = "3050";
	/** 获取自其他外部 APK 设备账号概要信息 */
	public static final String METHOD_GET_OTHER_DEVICE_ACCOUNT_INFO                 = "3051";
	/** 删除自动的外部 APK 设备（如 3rd） */
	public static final String METHOD_DELETE_OTHER_DEVICE                           = "3052";
	/** 添加关联开关 */
	public static final String METHOD_ADD_LINK_SWTICH_DEVICE                        = "3062";
	/** 修改关联开关 */
	public static final String METHOD_MODIFIY_LINK_SWTICH_DEVICE                    = "3064";
	/** 删除关联开关 */
	public static final String METHOD_DELETE_LINK_SWTICH_DEVICE                     = "3063";
	/** 获取关联开关名称为“联动开关”的设备列表 */
	public static final String METHOD_GET_LINK_SWTICH__LIST                         = "3060";
	/** 同步展示联动开关信息 */
	public static final String METHOD_SYNC_LINK_SWTICH_STATUS                       = "3066";
	/** 控制关联开关 */
	public static final String METHOD_CONTROL_LINK_SWTICH_DEVICE                    = "3065";
	/** 查询关联开关可选设备 */
	public static final String METHOD_QUERY_LINK_SWTICH_AVAILABLE_DEVICE_LIST       = "3061";
	/** 修改门锁密码 */
	public static final String METHOD_MODIFY_DOOR_PWD                               = "3030";
	/** 获取门锁用户列表 */
	public static final String METHOD_GET_DOOR_USER                                 = "3031";
	/** 删除门锁用户 */
	public static final String METHOD_DEL_DOOR_USER                                 = "3032";
	/** 更新门锁用户信息 */
	public static final String METHOD_MODIFY_DOORLOCK_USER_NAME                     = "3034";
	/** 获取门锁开关记录 */
	public static final String METHOD_GET_DOORLOCK_RECORD                           = "3033";
	/** 获取设备状态记录 包含插座的电量记录 */
	public static final String METHOD_GET_DEVICE_RECORD                             = "3074";
	/** 获取情景列表 */
	public static final String METHOD_GET_SCENE_LIST                                = "4001";
	/** 新情景 */
	public static final String METHOD_ADD_SCENE                                     = "4002";
	/** 删除情景 */
	public static final String METHOD_DELETE_SCENE                                  = "4003";
	/** 控制情景 */
	public static final String METHOD_CONTROL_SCENE                                 = "4004";
	/** 修改情景信息 */
	public static final String METHOD_UPDATE_SCENE                                  = "4005";
	/** 修改情景状态（是否可用，是否收藏） */
	public static final String METHOD_UPDATE_SCENE_STAUTS                          = "4006";
	/** 获取声音列表 */
	public static final String METHOD_GET_SOUND_LIST = "3040";
	/** 获取随设备统计的功耗数据 */
	public static final String METHOD_SOCKET_STATISTICAL_POWER = "3041";
	/** 即时反馈功耗数据 */
	public static final String METHOD_SOCKET_FOITHWITH_POWER = "3042";
	/** 报警安防 */
	public static final String METHOD_SECURITY = "7001";
	/** 关闭报警 */
	public static final String METHOD_CLOSE_SECURITY_ALARM      = "7002";
	/** 获取设防设备列表 */
	public static final String METHOD_GET_DEFENCE_DEVICE_LIST       = "7003";
	/** 添加设备至设防组 */
	public static final String METHOD_ADDED_DEVICES_TO_DEPLOY_DEFENCE_GROUP    = "7004";
	/** 设防开关消息 */
	public static final String METHOD_DEPLOY_DEFENCE_SWITCH                     = "7006";
	/** 设防变更消息 */
	public static final String METHOD_DEPLOY_DEFENCE_CHANGE                     = "700A";
	/** 设防组 */
	public static final String METHOD_GET_DEFENSE_LIST                                      = "7005";
	/** 修改设防组信息 */
	public static final String METHOD_MODIFICATION_DEFENCE_GROUP           = "7008";
	/** 删除设防组 */
	public static final String METHOD_DELETE_DEFENCE_GROUP                  = "7007";
	/** 温度告警 */
	public static final String METHOD_ALARM_HUMITURE                        = "9005";
	/** 获取报警信息 */
	public static final String METHOD_GET_ALARM_INFO            = "9004";
	/** 获取安全指数 */
	public static final String METHOD_SAFETY_INDEX              = "9007";
	/** 获取报警列表 */
	public static final String METHOD_GET_ALARM_LIST            = "9006";
	/** 添加摄像头设备 */
	public static final String METHOD_ADD_MONITOR_DEVICE        = "9008";
	/** 删除摄像头设备 */
	public static final String METHOD_DELETE_MONITOR_DEVICE     = "900A";
	/** 获取摄像头设备可选网关 */
	public static final String METHOD_GET_AVAILABLE_MONITOR_DEVICE          = "900B";
	/** 获取摄像头当前状态 */
	public static final String METHOD_GET_MONITOR_DEVICE_STATE              = "9009";
	/** 获取空气质量和天气信息 */
	public static final String METHOD_GET_WEATHER                           = "900C";
	/** 添加群组 */
	public static final String METHOD_ADD_DEVICE_GROUP       = "2001";
	/** 删除群组 */
	public static final String METHOD_DELETE_DEVICE_GROUP    = "2002";
	/** 修改群组信息 */
	public static final String METHOD_UPDATE_DEVICE_GROUP_NAME = "2003";
	/** 获取群组列表 */
	public static final String METHOD_GET_DEVICE_GROUP_LIST = "2005";

	/** 发现网关 */
	public static final String METHOD_SEARCH_GATEWAY_UDP                   = "6001";
	/** 局域网搜索到的局域网网关 */
	public static final String METHOD_SEARCH_GATEWAY                       = "6002";

	/** 红外学习、调试等操作 */
	public static final String METHOD_INFRARED_MATCHING                    = "3013";
	/** 查询红外按钮列表 */
	public static final String METHOD_INFRARED_QUERY_BUTTON                = "3014";
	/** 新增红外发射按钮 */
	public static final String METHOD_INFRARED_ADD_BUTTON                  = "3008";
	/** 删除红外发射按钮 */
	public static final String METHOD_INFRARED_DELETE_BUTTON               = "3009";
	/** 修改红外发射按钮 */
	public static final String METHOD_INFRARED_MODIFIY_BUTTON              = "3015";
	/** 来电 */
	public static final String METHOD_NOTICE_CALL                          = "call";



	/*************************************** 忘记密码 ***************************************/
	/** 忘记密码获取验证码 */
	public static final String METHOD_FORGET_PASSWORD_GET_CODE                              = "1007";
	/** 验证验证码 */
	public static final String METHOD_FORGET_PASSWORD_CHECK_CODE                            = "1008";
	/** 重置密码 */
	public static final String METHOD_RESET_PASSWORD                                        = "1009";

	/*************************************** 修改密码 ***************************************/
	/** 修改密码 */
	public static final String METHOD_MODIFY_PASSWORD                                       = "1005";
}
