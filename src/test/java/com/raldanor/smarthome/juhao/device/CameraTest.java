/*
 * Checks that both ways into the camera cloud, the camera tab's entry and the "+" menu's
 * third-party entry, end on the toast ActivityUtils.NOT_AVAILABLE. Each test logs in through
 * Devices, taps its way to the entry with UiHost, and reads the latest toast.
 */
package com.raldanor.smarthome.juhao.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.fragment.control.Search3rdFragment;
import com.videogo.ui.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera entries lead to the camera cloud's sign-in, which its SDK's stand-in says is not available. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CameraTest {

    @Test
    public void theCameraTabsEntryOpensTheCameraSdkOnceCameraAndMicrophoneAreGranted() {
        // Camera and microphone are granted before the app starts, so the entry goes on past its
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Only the login and the wait for the control tab are needed here, so the Devices object
        // is not kept.
        new Devices("插座");
        UiHost.clickText("摄像头");
        UiHost.clickText("萤石摄像头");
        // The toast is compared with the constant itself, so the test holds whatever text that
        // constant has.
        assertEquals(ActivityUtils.NOT_AVAILABLE, UiHost.toast());
    }

    @Test
    public void addingAThirdPartyCameraOpensTheCameraSdk() {
        Devices app = new Devices("插座");
        UiHost.click(app.main.findViewById(R.id.img_add));
        UiHost.clickText("添加第三方设备");
        // page() waits until Search3rdFragment is shown, so the add-camera view is laid out when
        // it is tapped.
        UiHost.click(app.page(Search3rdFragment.class).findViewById(R.id.stv_add_camera));
        assertEquals(ActivityUtils.NOT_AVAILABLE, UiHost.toast());
    }
}
