/*
 * Lets a signed-in user change their password. The new password must pass the MUtil format rule
 * and match the confirm field before UserManager.modifyPassword is called with the MQTT user name,
 * the old password and the confirmed new password. A watcher on the confirm field warns early once
 * its length equals the new password's length but the text differs. On success the cached "klk3"
 * entry is removed, LoginActivity is started and the hosting activity is finished, so the user
 * signs in again. On failure the server message is shown.
 */
package com.raldanor.smarthome.juhao.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.allen.library.SuperTextView;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.activity.user.LoginActivity;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.utils.MUtil;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.listener.SimpleTextWatcher;
import com.raldanor.smarthome.manager.RaldanorMQTT;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.utils.ACache;
import com.raldanor.smarthome.utils.ToastSingle;

/**
 * 修改密码页面
 */

public class ChangePwdFragment extends BaseBackFragment {
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtPwdConfirm;
    private SuperTextView mStvSubmit;
    /**
     * Holds the confirm text captured by submit. changePwd reads this field rather than the view,
     * so submit must run first.
     */
    private String mPwdConfirm;


    /**
     * Uses an empty argument bundle because this page takes no input.
     */
    public static ChangePwdFragment newInstance() {
        Bundle args = new Bundle();
        ChangePwdFragment fragment = new ChangePwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_change_pwd;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mEtOldPwd = view.findViewById(R.id.et_old_pwd);
        mEtNewPwd = view.findViewById(R.id.et_new_pwd);
        mEtPwdConfirm = view.findViewById(R.id.et_pwd_confirm);
        mStvSubmit = view.findViewById(R.id.stv_submit);
    }

    @Override
    public void setListener() {
        mStvSubmit.setOnClickListener(v -> submit());

        mEtPwdConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Compares only when the lengths match. For new "abc123", a confirm of "abc12"
                // stays silent and "abc124" shows the mismatch toast; text longer than the new
                // password never warns here.
                if (editable.length() == ViewUtils.getText(mEtNewPwd).length() && !ViewUtils.getText(mEtNewPwd).equals(ViewUtils.getText(editable))) {
                    ToastSingle.getInstance().show(R.string.error_password_not_match);
                }
            }
        });
    }

    private void submit() {
        String pwd = ViewUtils.getText(mEtNewPwd);
        mPwdConfirm = ViewUtils.getText(mEtPwdConfirm);
        // The format check comes first, so an invalid new password shows only the format error
        // even when the two fields also differ.
        if (!MUtil.passwordFormatCorrect(pwd)) {
            ToastSingle.getInstance().show(R.string.error_invalid_password);
        } else if (!pwd.equals(mPwdConfirm)) {
            ToastSingle.getInstance().show(R.string.error_password_not_match);
        } else {
            changePwd();
        }
    }

    private void changePwd() {
        // The old password is read from the view at call time and gets no local check.
        UserManager.modifyPassword(RaldanorMQTT.getUserName(), ViewUtils.getText(mEtOldPwd), mPwdConfirm, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                // Removes the cached "klk3" entry, so LoginFragment.restoreAccount finds no stored
                // password to fill in.
                ACache.get().remove("klk3");
                startActivity(new Intent(_mActivity, LoginActivity.class));
                // Finishing the hosting activity means Back from the login screen does not return
                // here.
                _mActivity.finish();
            }

            @Override
            public void onFailure(int code, String e) {
                // Shows the message passed back by UserManager as it is.
                ToastSingle.getInstance().show(e);
            }
        });
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.modify_password);
    }
}
