/*
 * Checks the control tab's device list: that it is grouped, that a pull reloads it, and that
 * reselecting the tab filters it by group. The helpers read the adapter's data through devices()
 * and the shown rows through HomeTest.rows. pull() drives a real touch gesture and then ends the
 * layout's animation itself, because the refresh listener runs only at that end.
 */
package com.raldanor.smarthome.juhao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.mqtt.model.device.Device;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    /** A finger pulls the layout down by 400 px. */
    static void pull(ViewGroup layout) {
        // All events share the same time, so the gesture counts as one motion.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // This makes ten moves, from y 50 to 410 in steps of 40, after the finger goes down at y
        // 10.
        for (int y = 50; y <= 410; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 410, 0));
        // The spinner then slides into place, and the end of that animation calls the listener:
        // Robolectric draws no frames, so the host ends it.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Only children with an animation set get onAnimationEnd. Calling it on the others
                // would not start the refresh.
                if (layout.getChildAt(i).getAnimation() != null) {
                    end.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows show the devices' names and gateways, in the order of their groups' names. */
    static void assertShownByGroup(View list) {
        List<Device> devices = devices(list);
        // The shown rows may be fewer than the data. Only those rows are compared, each with the
        // data at the same index.
        List<String> names = HomeTest.rows(list, R.id.tv_device);
        List<String> gateways = HomeTest.rows(list, R.id.tv_gateway);
        // At least three rows must be shown, so the comparison is not passing on an empty list.
        assertTrue(names.size() >= 3);
        for (int i = 0; i < names.size(); i++) {
            assertEquals(devices.get(i).name, names.get(i));
            assertEquals(devices.get(i).gatewayname, gateways.get(i));
        }
        // The order is checked over all the data, with String.compareTo comparing group names by
        // UTF-16 code units.
        for (int i = 1; i < devices.size(); i++) {
            assertTrue(devices.get(i - 1).gname.compareTo(devices.get(i).gname) <= 0);
        }
    }

    static boolean holds(View list, String... names) {
        List<String> held = new ArrayList<>();
        for (Device device : devices(list)) {
            held.add(device.name);
        }
        // Names are matched as a set, so order and extra devices do not matter.
        return held.containsAll(Arrays.asList(names));
    }

    @Test
    public void theDeviceListShowsTheDevicesByGroupAndAPullReloadsThem() {
        MainActivity main = UiHost.login();
        UiHost.tab(main, 1);
        View list = main.findViewById(R.id.rv_device);
        UiHost.await(() -> holds(list, "吸顶灯", "插座", "门磁"));
        // Idling the main looper runs any pending layout, so the rows match the data before they
        // are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertShownByGroup(list);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        // The pull must start a refresh at once. The end is awaited next.
        assertTrue(swipe.isRefreshing());
        UiHost.await(() -> !swipe.isRefreshing());
        // No toast should appear after a reload.
        assertNull(UiHost.toast());
        assertTrue(holds(list, "吸顶灯", "插座", "门磁"));
        assertShownByGroup(list);
    }

    /** The devices the list holds (its rows, also those scrolled out of sight). */
    @SuppressWarnings("unchecked")
    static List<Device> devices(View list) {
        // getData covers rows scrolled out of sight too, which the views in the list do not.
        return ((BaseQuickAdapter<Device, ?>) ((RecyclerView) list).getAdapter()).getData();
    }

    @Test
    public void reselectingTheDeviceTabFiltersTheListByGroup() {
        MainActivity main = UiHost.login();
        UiHost.tab(main, 1);
        View list = main.findViewById(R.id.rv_device);
        // The device tab is the tab bar's first child. Clicking it while it is selected opens the
        // group sheet.
        View deviceTab = ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
        UiHost.await(() -> holds(list, "吸顶灯", "插座", "门磁"));

        deviceTab.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet lists the all-groups string from resources and the three seeded groups.
        for (String group : new String[]{main.getString(R.string.all_group), "客厅", "卧室", "安防"}) {
            assertTrue(group, UiHost.shows(sheet, group));
        }
        UiHost.clickText(sheet, "卧室");
        // Picking a group closes the sheet at once.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(HomeTest.rows(list, R.id.tv_device).containsAll(Arrays.asList("插座", "触控面板")));
        // After the filter, every device in the adapter's data must be in 卧室, not only the shown
        // rows.
        for (Device device : devices(list)) {
            assertEquals("卧室", device.gname);
        }

        deviceTab.performClick();
        // Picking the all-groups entry brings back the full list.
        UiHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.all_group));
        assertTrue(holds(list, "吸顶灯", "插座", "门磁"));
    }
}
