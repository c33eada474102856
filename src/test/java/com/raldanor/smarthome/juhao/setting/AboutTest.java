/*
 * Robolectric tests of two settings entries, both starting from Settings.open(). The about page
 * must show version V1.0. A long press on the portrait opens the debug page, which shows the app
 * version, build type and server, and whose offline-control switch stores offline_control as true
 * in SPUtils.
 */
package com.raldanor.smarthome.juhao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.setting.AboutFragment;
import com.raldanor.smarthome.juhao.fragment.setting.DebugFragment;
import com.raldanor.smarthome.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = Settings.open();
        Settings.show(main, R.id.stv_about, AboutFragment.class);
        // The version row must contain a view with the exact text V1.0.
        assertNotNull(UiHost.withText(Settings.page(main).findViewById(R.id.stv_version), "V1.0"));
    }

    @Test
    public void aLongPressOnThePortraitOpensTheDebugPage() {
        MainActivity main = Settings.open();
        assertTrue(main.findViewById(R.id.portraitIv).performLongClick());
        // The wait on the debug page comes before any of its fields are read.
        UiHost.page(main, DebugFragment.class);
        assertEquals("应用版本：1.0", UiHost.textOf(main, R.id.tv_app_version));
        assertEquals("构建类型：release", UiHost.textOf(main, R.id.tv_build_type));
        assertEquals("服务器：127.0.0.1", UiHost.textOf(main, R.id.tv_server));
        main.findViewById(R.id.switch_offline_control).performClick(); // a switch has no click listener
        // The offline_control preference is read with a default of false, so this assert passes
        // only if the toggle stored true.
        assertTrue(SPUtils.getInstance().getBoolean("offline_control", false));
    }
}
