package com.raldanor.smarthome.juhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.TypedValue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.smarthome.MqttHost;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.activity.LauncherActivity;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.view.bottombar.BottomBar;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.Connection;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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

    /** The activity built last, which a singleTop activity's next start reaches as a new intent. */
    private static ActivityController<? extends Activity> sTop;

    /** Starts the app from its launcher and returns the login screen's activity. */
    public static SupportActivity launch() {
        sTop = Robolectric.buildActivity(LauncherActivity.class).setup();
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
                    if (type == sTop.get().getClass() && !sTop.get().isFinishing() && RuntimeEnvironment.getApplication()
                            .getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                        sTop.newIntent(intent);
                        continue;
                    }
                    return (sTop = Robolectric.buildActivity(type, intent).setup()).get();
                } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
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

    /** Runs the app until the page on top is of that type, and returns its view. */
    public static View page(FragmentActivity activity, Class<? extends SupportFragment> type) {
        await(() -> type.isInstance(top(activity)));
        return top(activity).getView();
    }

    /** Selects the main screen's bottom tab at that position (0 home, 1 control, 2 settings). */
    public static void tab(MainActivity main, int position) {
        ((BottomBar) main.findViewById(R.id.bottomBar)).getItem(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and runs what the tap posted on the main looper (e.g. a page change). */
    public static void click(View page, int id) {
        assertTrue(page.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void text(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    public static String textOf(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    public static void text(Activity activity, int id, String text) {
        text(activity.getWindow().getDecorView(), id, text);
    }

    public static String textOf(Activity activity, int id) {
        return textOf(activity.getWindow().getDecorView(), id);
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (itself included) that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        return withText(root, text, false);
    }

    /** The same, among the views shown (not in a hidden page or tab) when shown. */
    private static View withText(View root, String text, boolean shown) {
        if (shown && !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row (a child of the laid-out list) that shows this text, or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the button that reads text on the dialog shown last. */
    public static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(withText(dialog.getWindow().getDecorView(), text));
    }

    /**
     * Clicks the view under root that shows text (a row, a menu item, a dialog button), or its
     * nearest clickable parent, and runs the main looper.
     */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        assertTrue("no \"" + text + "\"", view != null);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the shown view that reads text, or its nearest clickable parent, in the topmost
     * window (page, dialog or menu) that has one.
     */
    public static void clickText(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = withText(windows.get(i), text, true);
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

    /** The text field of the dialog shown last (the first EditText in it), or null. */
    public static EditText field() {
        return field(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs an SDK call as the logged-in user and returns its reply body ("error <code>" if it failed). */
    public static String sdk(Consumer<StringCallback> call) {
        String[] reply = new String[1];
        call.accept(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                reply[0] = String.valueOf(data);
            }

            @Override
            public void onFailure(int code, String message) {
                reply[0] = "error " + code;
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Asserts that the image shows the platform's plus sign (android.R.drawable.ic_menu_add). */
    public static void assertPlusSign(ImageView image) {
        TypedValue file = new TypedValue();
        image.getResources().getValue(shadowOf(image.getDrawable()).getCreatedFromResId(), file, true);
        assertTrue(file.string.toString(), file.string.toString().endsWith("/ic_menu_add.png"));
    }

    /** Whether a view under root shows text. */
    public static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
