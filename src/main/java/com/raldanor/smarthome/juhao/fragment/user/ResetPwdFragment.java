/*
 * Lets the user set a new password for an account passed in at creation, then hands the account
 * and new password back to the login screen. newInstance stores the account in the arguments and
 * initData reads it back. confirm checks the password's format and that both fields match before
 * resetPwd calls UserManager.resetPassword. On success the login fragment already on the stack
 * gets a bundle and is started again. On failure the server message is toasted.
 */
package com.raldanor.smarthome.juhao.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.allen.library.SuperTextView;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.utils.MUtil;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.listener.SimpleTextWatcher;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.utils.ToastSingle;

public class ResetPwdFragment extends BaseBackFragment {
    /**
     * Bundle keys. KEY_ACCOUNT is used both for this fragment's own arguments and for the bundle
     * sent to the login fragment, so a reader of either must use these exact strings.
     */
    private static final String KEY_ACCOUNT = "m1k";
    private static final String KEY_PWD = "klk3";

    private EditText mEtPwd;
    private EditText mEtPwdConfirm;
    private SuperTextView mStvFinish;

    private String mAccount;
    /**
     * Confirmed password, saved by confirm so the async success callback passes on the same value.
     */
    private String mPwdConfirm;

    public static ResetPwdFragment newInstance(String account) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT, account);
        ResetPwdFragment fragment = new ResetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.forget_password);
    }

    @Override
    public void initData() {
        // Without arguments mAccount stays null and is passed as null to resetPassword.
        if (getArguments() != null) {
            mAccount = getArguments().getString(KEY_ACCOUNT);
        }
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mEtPwd = rootView.findViewById(R.id.et_pwd);
        mEtPwdConfirm = rootView.findViewById(R.id.et_pwd_confirm);
        mStvFinish = rootView.findViewById(R.id.stv_finish);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The mode is set on the activity window, so it outlives this screen; onDestroyView
        // restores pan.
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void setListener() {
        mStvFinish.setOnClickListener(v -> confirm());
        mEtPwdConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // 两次密码不一样
                if (s.length() == ViewUtils.getText(mEtPwd).length()) {
                    if (!ViewUtils.getText(mEtPwd).equals(ViewUtils.getText(s))) {
                        ToastSingle.getInstance().show(R.string.error_password_not_match);
                    }
                }
            }
        });
    }

    private void confirm() {
        String pwd = ViewUtils.getText(mEtPwd);
        mPwdConfirm = ViewUtils.getText(mEtPwdConfirm);

        // Format is checked first, so a badly formed password never reaches the equality test.
        if (!MUtil.passwordFormatCorrect(pwd)) {
            // 检查密码格式
            ToastSingle.getInstance().show(R.string.error_invalid_password);
        } else if (!pwd.equals(mPwdConfirm)) {
            ToastSingle.getInstance().show(R.string.error_password_not_match);
        } else {
            resetPwd();
        }
    }

    private void resetPwd() {
        UserManager.resetPassword(mAccount, mPwdConfirm, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                // The existing login fragment instance is reused, and the SINGLETASK start brings
                // that instance forward with the new bundle.
                LoginFragment loginFragment = findFragment(LoginFragment.class);
                Bundle newBundle = new Bundle();
                newBundle.putString(KEY_ACCOUNT, mAccount);
                newBundle.putString(KEY_PWD, mPwdConfirm);
                loginFragment.putNewBundle(newBundle);
                start(loginFragment, SINGLETASK);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ToastSingle.getInstance().show(message);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideSoftInput();
    }
}
