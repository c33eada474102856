package com.raldanor.smarthome.juhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.raldanor.smarthome.MqttHost;
import com.raldanor.smarthome.juhao.activity.LauncherActivity;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.view.bottombar.BottomBar;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.Connection;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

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
        SupportActivity login = launch();
        await(UiHost::connected);
        text(login, R.id.et_account, PHONE);
        text(login, R.id.et_pwd, PASSWORD);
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

    /** Runs the app (main looper with its frames, Paho's alarms) until done; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        try {
            // the clock moves on by a frame each round, so views are laid out and animations run
            assertTrue("timed out", MqttHost.pump(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                return done.getAsBoolean();
            }, 10000));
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

    /** Selects the main screen's bottom tab at that position (0 home, 1 control, 2 settings). */
    public static void tab(MainActivity main, int position) {
        click(((BottomBar) main.findViewById(R.id.bottomBar)).getItem(position));
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        await(() -> true);
    }

    /**
     * Clicks the shown view that reads text, or its nearest clickable parent, in the topmost
     * window (page, dialog or menu) that has one.
     */
    public static void clickText(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = withText(windows.get(i), text);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                click(view);
                return;
            }
        }
        fail("no \"" + text + "\" shown");
    }

    /** The row of the list that shows this text, or null. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first shown view under root (itself included) that shows exactly this text, or null. */
    public static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String textOf(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
