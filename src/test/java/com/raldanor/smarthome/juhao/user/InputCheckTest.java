/*
 * Walks the account screens with inputs that must be refused, and reads the toast that each
 * refusal shows. The first test goes through the login page and then the register page in one
 * launch. The second test logs in and opens the change-password page from the settings tab.
 * Refusals are told apart by their string resource, and a final UiHost.next() of null shows that
 * no new screen was started.
 */
package com.raldanor.smarthome.juhao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.user.ChangePwdFragment;
import com.raldanor.smarthome.juhao.fragment.user.SendVerificationCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;

/** The checks the account screens make before they ask the server. */
@RunWith(RobolectricTestRunner.class)
public class InputCheckTest {

    @Test
    public void aBadPhoneNumberAShortPasswordAndAShortCodeAreRefused() {
        SupportActivity login = UiHost.launch();
        // Ten digits, one short of a mobile number.
        UiHost.text(login, R.id.et_account, "1380000000");
        UiHost.text(login, R.id.et_pwd, UiHost.PASSWORD);
        UiHost.click(login, R.id.stv_sign_in);
        assertEquals(string(R.string.error_invalid_mobile), UiHost.toast());
        UiHost.text(login, R.id.et_account, UiHost.PHONE);
        // Five characters are refused, while the six-character passwords of the other account
        // tests pass.
        UiHost.text(login, R.id.et_pwd, "12345");
        UiHost.click(login, R.id.stv_sign_in);
        assertEquals(string(R.string.error_invalid_password), UiHost.toast());

        UiHost.click(login, R.id.tv_register);
        View page = UiHost.page(login, SendVerificationCodeFragment.class);
        // The number has eleven digits but is still refused, so the check looks at more than the
        // length.
        UiHost.text(page, R.id.et_account, "12800000000");
        UiHost.click(page, R.id.tv_send);
        assertEquals(string(R.string.error_invalid_mobile), UiHost.toast());
        // Besides the toast, the field's text turns to the error color.
        assertEquals(ContextCompat.getColor(login, R.color.text_error),
                ((TextView) page.findViewById(R.id.et_account)).getCurrentTextColor());
        // A fresh, well-formed number leaves the five-digit code as the only fault, since the
        // codes read by Accounts have six digits.
        UiHost.text(page, R.id.et_account, Accounts.freshPhone());
        UiHost.text(page, R.id.et_verification_code, "12345");
        UiHost.click(page, R.id.stv_next);
        assertEquals(string(R.string.authcode_length_error), UiHost.toast());
        // No activity was started, so none of the refused steps went on.
        assertNull(UiHost.next());
    }

    @Test
    public void aShortOrMismatchedNewPasswordIsRefused() {
        MainActivity main = UiHost.login();
        UiHost.tab(main, 2);
        UiHost.click(main, R.id.stv_change_password);
        View page = UiHost.page(main, ChangePwdFragment.class);
        UiHost.text(page, R.id.et_old_pwd, "wrong!"); // were a check missed, the server would refuse it
        UiHost.text(page, R.id.et_new_pwd, "12345");
        UiHost.text(page, R.id.et_pwd_confirm, "12345");
        UiHost.click(page, R.id.stv_submit);
        assertEquals(string(R.string.error_invalid_password), UiHost.toast());
        UiHost.text(page, R.id.et_new_pwd, "abc123");
        UiHost.text(page, R.id.et_pwd_confirm, "abc124"); // said as soon as the lengths match
        assertEquals(string(R.string.error_password_not_match), UiHost.toast());
        // The count shows that submit raises a new toast, rather than toast() returning the one
        // the typing raised.
        int shown = ShadowToast.shownToastCount();
        UiHost.click(page, R.id.stv_submit);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.error_password_not_match), UiHost.toast());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
