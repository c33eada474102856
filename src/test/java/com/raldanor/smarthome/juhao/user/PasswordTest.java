/*
 * Checks both ways a password changes: resetting a forgotten one with an SMS code from the login
 * screen, and changing it from the settings tab while signed in. Each test registers a fresh
 * number through Accounts, so the old and new passwords belong to that number only. Both tests end
 * by signing in with the new password.
 */
package com.raldanor.smarthome.juhao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.activity.user.LoginActivity;
import com.raldanor.smarthome.juhao.fragment.user.ChangePwdFragment;
import com.raldanor.smarthome.juhao.fragment.user.ForgotPwdFragment;
import com.raldanor.smarthome.juhao.fragment.user.ResetPwdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheLoginScreenFilledIn() throws InterruptedException {
        String phone = Accounts.freshPhone();
        SupportActivity login = Accounts.register(phone, "abc123");
        Thread.sleep(1000); // the login screen ignores a second tap within a second of the first
        UiHost.click(login, R.id.tv_forgot_password);
        View page = UiHost.page(login, ForgotPwdFragment.class);
        // The forgot page takes over the number that the registration left on the login screen.
        assertEquals(phone, UiHost.textOf(page, R.id.et_account));
        // send taps the button and returns the newest code texted to this number.
        UiHost.text(page, R.id.et_verification_code, Accounts.send(page, phone));
        UiHost.click(page, R.id.stv_next);
        Accounts.setPassword(login, UiHost.page(login, ResetPwdFragment.class), "xyz789");
        Accounts.signIn(login, phone, "xyz789");
    }

    @Test
    public void changedPasswordLeadsToTheLoginScreenWhereTheNewOneSignsIn() {
        String phone = Accounts.freshPhone();
        MainActivity main = Accounts.signIn(Accounts.register(phone, "abc123"), phone, "abc123");
        UiHost.tab(main, 2);
        UiHost.click(main, R.id.stv_change_password);
        View page = UiHost.page(main, ChangePwdFragment.class);
        UiHost.text(page, R.id.et_old_pwd, "abc123");
        UiHost.text(page, R.id.et_new_pwd, "xyz789");
        UiHost.text(page, R.id.et_pwd_confirm, "xyz789");
        UiHost.click(page, R.id.stv_submit);
        SupportActivity login = (SupportActivity) UiHost.awaitNext(LoginActivity.class);
        // The main screen closes once the password has changed.
        assertTrue(main.isFinishing());
        assertEquals("", UiHost.textOf(login, R.id.et_pwd)); // the cached password is dropped
        // The password has to be typed again, because signIn checks that the field holds it.
        UiHost.text(login, R.id.et_pwd, "xyz789");
        Accounts.signIn(login, phone, "xyz789");
    }
}
