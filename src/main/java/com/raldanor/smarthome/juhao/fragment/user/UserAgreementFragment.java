/*
 * Shows the user agreement by supplying its layout and title and nothing else. initView is empty
 * and does not call super, so whatever the base initView sets up is not run for this screen.
 */
package com.raldanor.smarthome.juhao.fragment.user;

import android.os.Bundle;
import android.view.View;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;

public class UserAgreementFragment extends BaseBackFragment {

    public static UserAgreementFragment newInstance() {
        Bundle args = new Bundle();
        UserAgreementFragment fragment = new UserAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_agreement;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.service_agreenment);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

    }

}
