/*
 * Holds shared constants: password length limits, int codes for condition kinds, millisecond
 * conversions, and string keys grouped into nested classes by where they are used (bundles,
 * intents, JSON, cache, shared preferences).
 */
package com.raldanor.smarthome.juhao.common;

/**
 * 常量类
 */
public class MConstants {
    /**
     * 密码最短长度
     */
    public static final int PWD_LENGTH_MIN = 6;
    /**
     * 密码最大长度
     */
    public static final int PWD_LENGTH_MAX = 18;

    public static final int NO_TIME_CONDITION = 0; // 非包含时间条件
    public static final int TIMING_CONDITION = 1; // 定时条件
    public static final int DELAYED_CONDITION = 2; // 延时条件

    // 时间转化时使用
    public static final int SECOND_TIME = 1000; // 一秒的时间转换毫秒
    public static final int MINUTE_TIME = 60000; // 一分钟的时间转换毫秒
    /**
     * Each unit is the one before times 60 (60000 = 60 × 1000, 3600000 = 60 × 60000). These are
     * ints, so multiplying HOUR_TIME by more than 596 hours overflows unless the product is
     * computed in long.
     */
    public static final int HOUR_TIME = 3600000; // 一小时的时间转换毫秒

    /**
     * ACCOUNT and PWD hold the same strings as the matching keys in CacheKey and SPKey, and DEVICE
     * equals IntentKey.DEVICE, so changing one value separates it from the others.
     */
    public static final class BundleKey {
        public static final String SCENE = "scene";
        public static final String ACCOUNT = "m1k";
        public static final String PWD = "klk3";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String CONDITIONS = "conditions";
        public static final String RESULTS = "results";
        public static final String RECOVER = "recover";
        public static final String LINKSWITCH = "linkSwitch";
        public static final String DEFENSE = "defense";
        public static final String DEVICE_ADD_GUIDE = "device_add_guide";
        public static final String DEVICE = "device";
    }

    public static final class IntentKey {
        public static final String DEVICE = "device";
    }

    public static final class JsonKey {
        public static final String GATEWAY = "gateway";
        public static final String HEAD = "head";
        public static final String ID = "id";
        public static final String ONLY_ADMIN = "only_admin";
    }

    public static final class CacheKey {
        public static final String ACCOUNT = "m1k";
        public static final String PWD = "klk3";
        public static final String SESSION = "session";
    }

    public static final class SPKey {
        /**
         * EMAIL uses the same string as the ACCOUNT keys in BundleKey and CacheKey.
         */
        public static final String EMAIL = "m1k";
        public static final String PWD = "klk3";
        public static final String OFFLINE_CONTROL = "offline_control";
        public static final String DOORLOCK_IGNORE_PWD = "doorlock_ignore_pwd";
    }
}
