package com.raldanor.smarthome.juhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldanor.smarthome.MqttHost;
import com.raldanor.smarthome.juhao.activity.LauncherActivity;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.Connection;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * The host's part for the screens' tests: starts activities as Android would, runs the main
 * looper while the app talks to the server stand-in, and finds what a user would see.
 */
public class UiHost {
    /** The seed account of the server stand-in (stubs/server/seed.json) with a gateway. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /** Starts the app from its launcher and returns the login screen's activity. */
    public static SupportActivity launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return (SupportActivity) next();
    }

    /** Builds the activity the app started last (skipping AndPermission's own), or null. */
    public static Activity next() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (!intent.getComponent().getPackageName().equals("com.yanzhenjie.permission")
                    && !intent.getComponent().getClassName().startsWith("com.yanzhenjie.permission")) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(type, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /** Runs the app until it starts an activity of that type, and builds it. */
    public static Activity awaitNext(Class<? extends Activity> type) {
        Activity[] started = new Activity[1];
        await(() -> (started[0] = next()) != null);
        assertEquals(type, started[0].getClass());
        return started[0];
    }

    /** Logs in with the seed account through the login screen and returns the main screen. */
    public static MainActivity login() {
        return login(PHONE, PASSWORD);
    }

    /** Logs in with that account through the login screen and returns the main screen. */
    public static MainActivity login(String phone, String password) {
        SupportActivity login = launch();
        await(UiHost::connected);
        text(login, R.id.et_account, phone);
        text(login, R.id.et_pwd, password);
        click(login, R.id.stv_sign_in);
        return (MainActivity) awaitNext(MainActivity.class);
    }

    /** Whether the SDK's connection to the broker is up. */
    public static boolean connected() {
        try {
            Field field = MQTTManager.class.getDeclaredField("mConnection");
            field.setAccessible(true);
            return ((Connection) field.get(MQTTManager.getInstance())).isConnected();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Wi-Fi on, with this machine as its DHCP gateway: the gateway search broadcasts to 127.0.0.255. */
    public static void wifi() {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Runs the app (main looper, Paho's alarms) until done; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        try {
            assertTrue("timed out", MqttHost.pump(done, 10000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The page on top of the activity's stack, or of the visible tab's stack inside it. */
    @SuppressWarnings("unchecked")
    public static <T extends SupportFragment> T top(FragmentActivity activity) {
        SupportFragment top = (SupportFragment) ((SupportActivity) activity).getTopFragment();
        return (T) top;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        await(() -> true);
    }

    public static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view under root that shows text (a row, a menu item, a dialog button), or its
     * nearest clickable parent, and runs the main looper.
     */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no \"" + text + "\"", view != null);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view under root shows text. */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
