/*
 * Logs in, then launches the login screen again and checks that it comes back with the account
 * number filled in and the password field empty.
 */
package com.raldanor.smarthome.juhao.user;

import static org.junit.Assert.assertEquals;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginOpensTheMainScreenAndTheAccountIsRefilledNextTime() {
        MainActivity main = UiHost.login();
        SupportActivity again = UiHost.launch();
        // Nothing is typed on this screen, so the number can only come from what the first login
        // stored.
        assertEquals(UiHost.PHONE, UiHost.textOf(again, R.id.et_account));
        assertEquals("", UiHost.textOf(again, R.id.et_pwd)); // the password is not cached
    }
}
