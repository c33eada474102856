/*
 * Shows a single add-camera option. Tapping it hands the host activity to the goToLoginAgain
 * method of the videogo library's ActivityUtils, and the fragment keeps no other state.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.os.Bundle;
import android.view.View;

import com.allen.library.SuperTextView;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.videogo.ui.util.ActivityUtils;

/**
 * 查找第三方设备
 */

public class Search3rdFragment extends BaseBackFragment {

    public static Search3rdFragment newInstance() {
        Bundle args = new Bundle();
        Search3rdFragment fragment = new Search3rdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SuperTextView mStvAddCamera;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mStvAddCamera = view.findViewById(R.id.stv_add_camera);
    }

    @Override
    public void setListener() {
        super.setListener();
        // mStvAddCamera must already be set by initView before this runs, or registering the
        // listener throws a NullPointerException.
        mStvAddCamera.setOnSuperTextViewClickListener(view -> {
            ActivityUtils.goToLoginAgain(_mActivity);
        });
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.more_search_other);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_3rd;
    }
}
