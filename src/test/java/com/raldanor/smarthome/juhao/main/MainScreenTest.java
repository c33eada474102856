/*
 * Robolectric tests of the main container. The bottom bar switches between the home, control and
 * setting tabs. A back press leaves the app only when it comes within two seconds of the previous
 * one. The control tab's plus menu opens the device, gateway and camera search pages. visible()
 * reads a tab's visibility from MainFragment's child fragments, because the tabs live inside
 * MainFragment rather than in the activity's own manager.
 */
package com.raldanor.smarthome.juhao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.control.ControlFragment;
import com.raldanor.smarthome.juhao.fragment.control.Search3rdFragment;
import com.raldanor.smarthome.juhao.fragment.control.SearchDeviceWizard;
import com.raldanor.smarthome.juhao.fragment.control.SearchGatewayFragment;
import com.raldanor.smarthome.juhao.fragment.home.HomeFragment;
import com.raldanor.smarthome.juhao.fragment.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.yokeyword.fragmentation.SupportFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {


    static boolean visible(MainActivity main, Class<? extends SupportFragment> page) {
        SupportFragment fragment = main.findFragment(MainFragment.class).findChildFragment(page);
        return fragment.isSupportVisible();
    }

    @Test
    public void theBottomBarSwitchesTabsAndTwoBacksInTwoSecondsLeave() throws InterruptedException {
        MainActivity main = UiHost.login();
        assertTrue(visible(main, HomeFragment.class));
        UiHost.tab(main, 1);
        assertTrue(visible(main, ControlFragment.class));
        assertFalse(visible(main, HomeFragment.class));
        UiHost.tab(main, 2);
        assertTrue(visible(main, SettingFragment.class));

        // The first back press on a tab only shows the click_again_exit toast and does not finish
        // the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.click_again_exit), UiHost.toast());
        // Sleeping past two seconds makes the next press a new first press, so it must not finish.
        // The press after that, within two seconds, finishes.
        Thread.sleep(2100); // the app reads the real clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePlusMenuOpensDeviceGatewayAndCameraSearch() {
        MainActivity main = UiHost.login();
        UiHost.wifi();
        UiHost.tab(main, 1);
        // pages and items are parallel arrays: menu item i must open page i.
        Class<?>[] pages = {SearchDeviceWizard.class, SearchGatewayFragment.class, Search3rdFragment.class};
        int[] items = {R.string.more_search_device, R.string.more_search_gateway, R.string.more_search_other};
        UiHost.assertPlusSign(main.findViewById(R.id.img_add));
        // The plus menu is opened again on every pass, and each pass ends by returning to
        // MainFragment.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.img_add).performClick();
            UiHost.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                    main.getString(items[i]));
            assertEquals(pages[i], UiHost.top(main).getClass());
            main.onBackPressed();
            // Idling the looper lets the back navigation finish before checking that MainFragment
            // is the top page again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainFragment.class, UiHost.top(main).getClass());
        }
    }
}
