/*
 * A back-navigable screen titled with a placeholder that inflates the main layout and sets up no
 * views; newInstance gives it an empty arguments bundle.
 */
package com.raldanor.smarthome.juhao.fragment;

import android.os.Bundle;
import android.view.View;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;

public class TFragment extends BaseBackFragment {

    public static TFragment newInstance() {
        Bundle args = new Bundle();

        TFragment fragment = new TFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTopBarTitle() {
        return "------";
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main;
    }
}
