/*
 * Notice shown after a forced logout. Its single confirm button launches the login screen and
 * finishes this activity. The back key is swallowed, so confirm is the only way out.
 */
package com.raldanor.smarthome.juhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.activity.user.LoginActivity;
import com.raldanor.smarthome.juhao.base.BaseActivity;

/**
 * 强制下线通知
 */
public class ForceOfflineDialogActivity extends BaseActivity {

    private Button mBtnConfirm;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The button must be found here because BaseActivity calls setListener after initView.
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Confirm opens the login screen and closes the notice.
        mBtnConfirm.setOnClickListener(v -> {
            startActivity(new Intent(ForceOfflineDialogActivity.this, LoginActivity.class));
            finish();
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_force_offline;
    }

    /**
     * Overriding without calling super stops Back from dismissing the notice or returning to the
     * screen beneath.
     */
    @Override
    public void onBackPressedSupport() {
        // ignore back event
    }
}
