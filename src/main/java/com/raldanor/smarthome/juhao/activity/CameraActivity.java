/*
 * Screen that inflates activity_camera through the shared base activity setup; its initView adds
 * nothing beyond what the parent does.
 */
package com.raldanor.smarthome.juhao.activity;

import android.os.Bundle;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseContentActivity;

/**
 * 摄像头播放
 */
public class CameraActivity extends BaseContentActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera;
    }
}
