/*
 * Application singleton that sets up the app's SDKs and global listeners, but only in the main
 * process. These are LitePal, Fragmentation, a fixed font scale, the MQTT client, the Ezviz camera
 * SDK, Umeng analytics, the force-offline receiver and XG push debug mode. It also holds the
 * shared gateway list that screens read and replace, and it trims Glide's memory cache when the
 * system asks. The static instance is set in onCreate, so getInstance returns null before that.
 */
package com.raldanor.smarthome.juhao.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.tencent.android.tpush.XGPushConfig;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.activity.ForceOfflineDialogActivity;
import com.raldanor.smarthome.juhao.model.Gateway;
import com.raldanor.smarthome.juhao.utils.CommonUtil;
import com.raldanor.smarthome.manager.RaldanorMQTT;
import com.raldanor.smarthome.utils.ToastSingle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * Assigned in onCreate in every process, including processes that skip init.
     */
    @SuppressLint("StaticFieldLeak")
    private static App instance;
    /**
     * setGateways assigns the caller's list itself rather than copying it, so later edits to that
     * list show up here.
     */
    private List<Gateway> mGateways = new ArrayList<>();

    public List<Gateway> getGateways() {
        return mGateways;
    }

    public void setGateways(List<Gateway> gateways) {
        mGateways = gateways;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // 解决5.0以下分包问题
        MultiDex.install(this);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * BaseActivity.onCreate restarts the app instead of building the screen whenever this equals
     * -1, its starting value.
     */
    public static int STATUS_FORCE_KILLED = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Application.onCreate runs once per process; comparing the current process name to the
        // package name limits init to the main process.
        if (TextUtils.equals(CommonUtil.getCurrentProcessName(), getPackageName())) {
            init();
        }
    }

    private void init() {
        // LitePal is initialized first so that later steps and screens can reach the database.
        LitePal.initialize(this);
        initFragmentation();
        setDefaultFont();
        initMQTT();
        initEzviz();
        initUmeng();
        initForceOffline();

        /** 信鸽推送SDK调试模式 */
        XGPushConfig.enableDebug(this, true);
    }

    /**
     * 被迫下线: the SDK broadcasts this when the server answers that the session is gone
     */
    private void initForceOffline() {
        // Two actions, one under the app's package and one under the SDK's package, both lead to
        // the same dialog.
        IntentFilter filter = new IntentFilter("com.raldanor.smarthome.juhao.ForceOffline");
        filter.addAction("com.raldanor.smarthome.ForceOffline");
        // Registered on the application itself, so the receiver is held for the life of the
        // process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // non-activity context.
                startActivity(new Intent(context, ForceOfflineDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, filter);
    }

    /**
     * 初始化萤石云SDK
     */
    private void initEzviz() {
        EZOpenSDK.showSDKLog(true);
        //设置是否支持P2P取流,详见api
        EZOpenSDK.enableP2P(false);
        //        初始化
        EZOpenSDK.initLib(this, "YOUR_EZVIZ_APP_KEY");
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    /**
     * 初始化MQTT
     */
    private void initMQTT() {
        // The second argument is passed as true. Failures surface as a toast of the message, while
        // successes are only logged.
        RaldanorMQTT.init(this, true, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                XLog.d("onSuccess() called with: data = [" + result + "]");
            }

            @Override
            public void onFailure(int code, String message) {
                ToastSingle.getInstance().show(message);
            }
        });
    }

    private void setDefaultFont() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults(); //设置默认字体大小，忽略系统字体大小设置，防止应用出现错乱。
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 初始化友盟统计
     */
    private void initUmeng() {
        // Debug logging is enabled for both the general and the game analytics agents.
        MobclickAgent.setDebugMode(true);
        UMGameAgent.setDebugMode(true);
        // SDK在统计Fragment时，需要关闭Activity自带的页面统计
        MobclickAgent.openActivityDurationTrack(false);
    }

    private void initFragmentation() {
        // 不显示栈视图
        Fragmentation.builder()
                .stackViewMode(Fragmentation.NONE)
                .debug(false)
                .handleException(e -> {
                    // 用MobclickAgent.reportError能看到错误日志，也能抛出错误
                    MobclickAgent.reportError(instance, e);
                    XLog.e(e.getMessage());
                })
                .install();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means the UI left the screen, so the whole image memory cache is
        // dropped; trimMemory below still runs for every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // We're in the Background
            Glide.get(this).clearMemory();
        }

        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On low memory the whole Glide memory cache is cleared, not just trimmed.
        Glide.get(this).clearMemory();
    }
}
