package com.raldanor.smarthome.juhao.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.ForceOfflineDialogActivity;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.activity.user.LoginActivity;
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
    public void aSessionTheServerNoLongerKnowsBringsTheForcedOfflineNotice() {
        MainActivity main = UiHost.login();
        // the server ends this session (here through the SDK's own logout), the screens still hold it
        boolean[] ended = new boolean[1];
        UserManager.logout(UiHost.PHONE, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                ended[0] = true;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        UiHost.await(() -> ended[0]);
        UiHost.tab(main, 2); // the settings page asks for the user's info with that session
        ForceOfflineDialogActivity notice = (ForceOfflineDialogActivity) UiHost.awaitNext(ForceOfflineDialogActivity.class);
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        UiHost.click(notice, R.id.btn_confirm);
        UiHost.awaitNext(LoginActivity.class);
    }
}
