package com.raldanor.smarthome.juhao.user;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.user.CreatePwdFragment;
import com.raldanor.smarthome.juhao.fragment.user.LoginFragment;
import com.raldanor.smarthome.juhao.fragment.user.SendVerificationCodeFragment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SupportActivity;

/** The account tests' walks: a fresh phone number, the SMS code it gets, a registration. */
final class Accounts {

    /** A mobile number the stand-in has no account for yet. */
    static String freshPhone() {
        return String.format("15%09d", new Random().nextInt(1000000000));
    }

    /** Taps the page's send button and reads the code the stand-in then texts to phone. */
    static String send(View page, String phone) {
        int before = codes(phone).size();
        UiHost.click(page, R.id.tv_send);
        UiHost.await(() -> codes(phone).size() > before);
        List<String> codes = codes(phone);
        return codes.get(codes.size() - 1);
    }

    /** The codes texted to phone so far: the stand-in's console plays the phone. */
    private static List<String> codes(String phone) {
        List<String> codes = new ArrayList<>();
        try {
            Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})")
                    .matcher(new String(Files.readAllBytes(Paths.get("target/stand-in.log")), StandardCharsets.UTF_8));
            while (m.find()) {
                codes.add(m.group(1));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return codes;
    }

    /** Registers phone through the register screens and returns the login screen they lead back to. */
    static SupportActivity register(String phone, String password) {
        SupportActivity login = UiHost.launch();
        UiHost.await(UiHost::connected);
        UiHost.click(login, R.id.tv_register);
        View page = UiHost.page(login, SendVerificationCodeFragment.class);
        UiHost.text(page, R.id.et_account, phone);
        UiHost.text(page, R.id.et_verification_code, send(page, phone));
        UiHost.click(page, R.id.stv_next);
        setPassword(login, UiHost.page(login, CreatePwdFragment.class), password);
        return login;
    }

    /** Types the password twice on a set-password page and finishes, which leads back to the login page. */
    static void setPassword(SupportActivity login, View page, String password) {
        UiHost.text(page, R.id.et_pwd, password);
        UiHost.text(page, R.id.et_pwd_confirm, password);
        UiHost.click(page, R.id.stv_finish);
        UiHost.page(login, LoginFragment.class);
    }

    /** The login screen is filled in with the account, and signing in with it opens the main screen. */
    static MainActivity signIn(SupportActivity login, String phone, String password) {
        assertEquals(phone, UiHost.textOf(login, R.id.et_account));
        assertEquals(password, UiHost.textOf(login, R.id.et_pwd));
        UiHost.click(login, R.id.stv_sign_in);
        return (MainActivity) UiHost.awaitNext(MainActivity.class);
    }
}
