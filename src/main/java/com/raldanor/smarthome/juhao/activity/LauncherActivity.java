package com.raldanor.smarthome.juhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raldanor.smarthome.juhao.activity.user.LoginActivity;
import com.raldanor.smarthome.juhao.base.App;

/**
 * 启动页: a start from here is a normal one, so BaseActivity stops relaunching; opens the login.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.STATUS_FORCE_KILLED = 0;
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
