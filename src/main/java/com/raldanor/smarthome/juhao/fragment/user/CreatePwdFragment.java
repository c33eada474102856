/*
 * Second step of registration. It receives the account under "m1k", collects a password and its
 * confirmation, and calls UserManager.register. The agreement line is a spannable text whose
 * bracketed part opens UserAgreementFragment. Validation checks the format first, then equality.
 * On success it finds the LoginFragment already on the fragment stack and gives it the account and
 * password in a new bundle under "m1k" and "klk3". It then starts that fragment in SINGLETASK
 * mode, so the existing instance comes back to the top and receives them through onNewBundle.
 */
package com.raldanor.smarthome.juhao.fragment.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.utils.MUtil;
import com.raldanor.smarthome.juhao.utils.SpanUtils;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.listener.SimpleTextWatcher;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.utils.ToastSingle;

public class CreatePwdFragment extends BaseBackFragment {
    private EditText mEtPwd;
    private EditText mEtPwdConfirm;
    private SuperTextView mStvFinish;
    private TextView mTvUserAgreement;
    /**
     * Account passed in by newInstance and read in initData. It stays null if no arguments were
     * set.
     */
    private String mAccount;
    /**
     * Confirmed password captured in finish. It is used both for the register call and for the
     * bundle handed to LoginFragment.
     */
    private String mPwdConfirm;
    //项目协议内点击事件
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            //进入协议页面
            start(UserAgreementFragment.newInstance());
        }
    };

    /**
     * Stores the account under "m1k", the same key LoginFragment.onNewBundle reads.
     */
    public static CreatePwdFragment newInstance(String account) {
        Bundle args = new Bundle();
        args.putString("m1k", account);
        CreatePwdFragment fragment = new CreatePwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.user_regiter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_create_pwd;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mAccount = getArguments().getString("m1k");
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mEtPwd = view.findViewById(R.id.et_pwd);
        mEtPwdConfirm = view.findViewById(R.id.et_pwd_confirm);
        mStvFinish = view.findViewById(R.id.stv_finish);
        mTvUserAgreement = view.findViewById(R.id.tv_user_agreement);
        // Without LinkMovementMethod the ClickableSpan would still be drawn, but taps would not
        // reach it.
        mTvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Builds the read prompt followed by the agreement name wrapped in 《》, with the click span
        // set on the agreement part.
        SpannableStringBuilder spannableStringBuilder = new SpanUtils().append(getString(R.string.mode_read)).
                setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_detail))
                .append("《" + getString(R.string.user_server_agreement) + "》").setClickSpan(clickableSpan)
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_emphasize)).create();
        mTvUserAgreement.setText(spannableStringBuilder);
    }


    @Override
    public void setListener() {
        // The finish called here is this fragment's private validation method, not the activity's
        // finish.
        mStvFinish.setOnClickListener(v -> finish());

        mEtPwdConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Uses the same length-gated mismatch warning as the change-password page. For
                // example, password "abc123" and confirm "abc124" warn, while "abc12" does not.
                if (editable.length() == ViewUtils.getText(mEtPwd).length() && !ViewUtils.getText(mEtPwd).equals(ViewUtils.getText(editable))) {
                    ToastSingle.getInstance().show(R.string.error_password_not_match);
                }
            }
        });
    }

    private void finish() {
        String pwd = ViewUtils.getText(mEtPwd);
        mPwdConfirm = ViewUtils.getText(mEtPwdConfirm);
        // The format is checked before equality, so each press shows at most one error toast.
        if (!MUtil.passwordFormatCorrect(pwd)) {
            ToastSingle.getInstance().show(R.string.error_invalid_password);
        } else if (!pwd.equals(mPwdConfirm)) {
            ToastSingle.getInstance().show(R.string.error_password_not_match);
        } else {
            userRegister();
        }
    }

    private void userRegister() {
        UserManager.register(mAccount, mPwdConfirm, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]: ");
                // Expects a LoginFragment already on the fragment stack, since the result is used
                // without a null check.
                LoginFragment loginFragment = findFragment(LoginFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("m1k", mAccount);
                bundle.putString("klk3", mPwdConfirm);
                loginFragment.putNewBundle(bundle);
                // SINGLETASK brings the existing LoginFragment back to the top, and it receives
                // the bundle in onNewBundle, which fills in the account and password fields.
                start(loginFragment, SINGLETASK);
            }

            @Override
            public void onFailure(int code, String e) {
                ToastSingle.getInstance().show(e);
            }
        });
    }

}
