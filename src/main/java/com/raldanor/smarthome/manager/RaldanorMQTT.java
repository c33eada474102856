/*
 * Entry point for apps: init stores the result callback, sets up XLog and starts the MQTT
 * connection through MQTTManager. The nested ChangeListener is registered on that connection and
 * reports connectionStatus changes to the stored callback. Because it runs on every status change,
 * the callback can fire more than once, for example after each reconnect. Static helpers read the
 * session, temporary session and user name from ACache for the manager classes, while the password
 * of the last login is held only in sPassword.
 */
package com.raldanor.smarthome.manager;

import android.content.Context;
import android.os.Environment;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.Connection;
import com.raldanor.smarthome.utils.ACache;
import com.raldanor.smarthome.utils.log.MBorderFormatter;
import com.raldanor.smarthome.utils.log.MDateFileNameGenerator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 可快速集成 Raldanor MQTT 功能的类
 *
 * 调用该类的 init 方法
 *
 */
public class RaldanorMQTT {
    /**
     * Shared with ChangeListener and replaced on each init call.
     */
    private static StringCallback sCallback;
    /** The password of the last login, kept in memory only. */
    static String sPassword;

    /**
     * Same as init with debug false, which sets the log level to NONE.
     */
    public static void init(Context context, StringCallback callback) {
        init(context, false, callback);
    }

    /**
     * The callback is stored before the connection starts, so status changes during connect can
     * reach it; ServerHostNotConfigException from initMQTT propagates to the caller.
     */
    public static void init(Context context, boolean debug, StringCallback callback) {
        sCallback = callback;
        // 初始化日志管理类
        initLogger(debug);
        MQTTManager manager = MQTTManager.getInstance();
        manager.initMQTT(context.getApplicationContext());
    }

    /**
     * Log lines carry the tag from LOG_TAG, thread info, a one-level stack trace and a border
     * drawn by MBorderFormatter.
     */
    private static void initLogger(boolean debug) {
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(debug ? LogLevel.ALL : LogLevel.NONE)
                .tag(LOG_TAG)
                .t()
                .st(1)
                .b()
                .borderFormatter(new MBorderFormatter())
                .build();
        Printer androidPrinter = new AndroidPrinter();
        String path = Environment.getExternalStorageDirectory() + "/raldanor/log";
        // Files would roll over at 10 * 1024 * 1024 = 10,485,760 bytes, with names from
        // MDateFileNameGenerator.
        Printer filePrinter = new FilePrinter
                .Builder(path)
                .fileNameGenerator(new MDateFileNameGenerator())
                .backupStrategy(new FileSizeBackupStrategy(10 * 1024 * 1024))
                .build();
        XLog.init(config, androidPrinter);
    }

    /**
     * Cached login session; MQTTManager.publish treats a null or empty value as not logged in.
     */
    static String getSession() {
        ACache cache = ACache.getInternal();
        return cache.getAsString("session");
    }

    /**
     * Temporary session used only by register and resetPassword in UserManager.
     */
    static String getTempSession() {
        ACache cache = ACache.getInternal();
        return cache.getAsString("temp_session");
    }

    /**
     * Written by UserManager.login before the login request is sent.
     */
    public static String getUserName() {
        ACache cache = ACache.getInternal();
        return cache.getAsString("username");
    }

    public static String getPassword() {
        return sPassword;
    }

    private static final String LOG_TAG = "raldanor";

    /**
     * Acts only on connectionStatus events: NONE and ERROR report failure code -1, CONNECTED
     * reports success, DISCONNECTED is only logged, and other states such as CONNECTING are
     * ignored.
     */
    static class ChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Connection 类中有事件变更时的回调方法
            XLog.w("PropertyChangeEvent\t\t" + evt.getPropertyName() + "\t\t" + evt.getOldValue() + "\t\t" + evt.getNewValue());

            // 连接状态改变的监听
            if (evt.getPropertyName().equals("connectionStatus")) {
                // Without a callback, status changes are only logged.
                if (RaldanorMQTT.sCallback == null) return;
                Connection.ConnectionStatus status = (Connection.ConnectionStatus) evt.getNewValue();
                switch (status) {
                    case NONE:
                    case ERROR:
                        RaldanorMQTT.sCallback.onFailure(-1, "初始化失败");
                        break;
                    case CONNECTED:
                        RaldanorMQTT.sCallback.onSuccess("成功");
                        break;
                    case DISCONNECTED:
                        XLog.w("propertyChange: 连接已断开");
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
