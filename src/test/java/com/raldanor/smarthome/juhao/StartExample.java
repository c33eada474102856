package com.raldanor.smarthome.juhao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldanor.smarthome.MqttHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from its launcher against the server stand-in, as Android
 * would (TestApp hands Paho its binder, MqttHost keeps the looper and Paho's alarms turning), then
 * prints the visible screen's texts and saves it to target/screen.png. Not a test (surefire's
 * default includes skip the name): run it with -Dtest=StartExample; -Dstart.login=phone:password
 * logs in first, to show the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity screen = UiHost.launch();
        MqttHost.pump(UiHost::connected, 10000);
        String login = System.getProperty("start.login");
        if (login != null) {
            UiHost.text(screen, R.id.et_account, login.split(":")[0]);
            UiHost.text(screen, R.id.et_pwd, login.split(":")[1]);
            UiHost.click(screen, R.id.stv_sign_in);
            Activity[] next = {null};
            MqttHost.pump(() -> (next[0] = UiHost.next()) != null, 10000);
            if (next[0] != null) screen = next[0];
        }
        MqttHost.pump(() -> false, 3000);
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(decor);
        try {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File("target/screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved target/screen.png");
        } catch (Throwable e) {
            System.out.println("== no PNG: native graphics did not load (" + e + ")");
        }
    }

    /** Prints the text (or hint, when empty) of every TextView on screen under view, in order. */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            if (text.length() > 0) System.out.println(text.getText());
            else if (text.getHint() != null) System.out.println("(" + text.getHint() + ")");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
