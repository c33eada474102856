/*
 * Checks that registration leads back to a filled-in login screen that signs in. It also checks
 * that the agreement link on the register page opens the user agreement and that its back arrow
 * returns. The link is tested by calling the first clickable span's onClick on the text view
 * directly.
 */
package com.raldanor.smarthome.juhao.user;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.fragment.user.SendVerificationCodeFragment;
import com.raldanor.smarthome.juhao.fragment.user.UserAgreementFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerLeadsBackToTheLoginScreenFilledInWithTheNewAccount() {
        String phone = Accounts.freshPhone();
        SupportActivity login = Accounts.register(phone, "abc123");
        Accounts.signIn(login, phone, "abc123");
    }

    @Test
    public void theAgreementSpanOpensTheUserAgreement() {
        SupportActivity login = UiHost.launch();
        UiHost.click(login, R.id.tv_register);
        TextView agreement = UiHost.page(login, SendVerificationCodeFragment.class).findViewById(R.id.tv_user_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span covers exactly the bracketed agreement title.
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(agreement);
        ViewGroup bar = UiHost.page(login, UserAgreementFragment.class).findViewById(R.id.topbar);
        ArrayList<View> title = new ArrayList<>();
        bar.findViewsWithText(title, "用户服务协议", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the top bar shows the title, so the child after it can be found by
        // index.
        assertEquals(1, title.size());
        bar.getChildAt(bar.indexOfChild(title.get(0)) + 1).performClick(); // the back arrow, added after the title
        // The back arrow returns to the register page.
        UiHost.page(login, SendVerificationCodeFragment.class);
    }
}
