/*
 * Checks how a session ends, both by logging out from the settings tab and by the server ending a
 * session the screens still hold. The second test ends the session through UserManager.logout and
 * counts the app's ForceOffline broadcasts with its own receiver. It then expects a single notice
 * screen that back does not close and whose confirm button leads to the login screen.
 */
package com.raldanor.smarthome.juhao.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.ForceOfflineDialogActivity;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.activity.user.LoginActivity;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void logoutLeadsToTheLoginScreen() {
        MainActivity main = UiHost.login();
        UiHost.tab(main, 2);
        UiHost.click(main, R.id.stv_logout);
        UiHost.awaitNext(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsBringsOneForcedOfflineNotice() {
        MainActivity main = UiHost.login();
        // the server ends this session (here through the SDK's own logout), the screens still hold it
        boolean[] ended = new boolean[1];
        // Logging out through the SDK ends the session on the server, while MainActivity keeps
        // running with it.
        UserManager.logout(UiHost.PHONE, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                ended[0] = true;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        // The callback runs asynchronously, so the test waits for onSuccess; onFailure leaves it
        // waiting.
        UiHost.await(() -> ended[0]);
        int[] replies = new int[1];
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies[0]++;
            }
        }, new IntentFilter("com.raldanor.smarthome.juhao.ForceOffline"));
        DeviceManager.getDeviceList((DeviceCallback) null); // a pull: 3004, 7005 and 1017 with that session
        // Waiting for three broadcasts means that each of the pull's requests has raised a
        // ForceOffline broadcast before the notice screens are counted.
        UiHost.await(() -> replies[0] >= 3);
        ForceOfflineDialogActivity notice = (ForceOfflineDialogActivity) UiHost.awaitNext(ForceOfflineDialogActivity.class);
        // Three broadcasts still give only one notice screen.
        assertNull(UiHost.next()); // one notice
        notice.onBackPressed();
        // Back does not close the notice; the confirm button does.
        assertFalse(notice.isFinishing());
        UiHost.click(notice, R.id.btn_confirm);
        UiHost.awaitNext(LoginActivity.class);
        // Confirming closes the notice as the login screen opens.
        assertTrue(notice.isFinishing());
    }
}
