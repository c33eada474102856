/*
 * First step of password recovery. The user enters a phone number, prefilled from the "m1k"
 * argument, and requests a code with send. Only after UserManager.getForgetPasswordCode succeeds
 * does a 60-second countdown disable the send control and show the seconds left. next checks that
 * both fields are non-empty, checkVerificationCode requires a six-character code, and a successful
 * server check in checkForgetPasswordCode opens ResetPwdFragment with the account. The countdown
 * timer is shared state: it is cancelled when it runs out and again in unRegister.
 */
package com.raldanor.smarthome.juhao.fragment.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.utils.CountDownTimer;
import com.raldanor.smarthome.juhao.utils.RegularUtils;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.listener.SimpleTextWatcher;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.Locale;

public class ForgotPwdFragment extends BaseBackFragment {
    private EditText mEtAccount;
    private EditText mEtVerificationCode;
    private TextView mTvSend;
    private SuperTextView mStvNext;
    /**
     * Starts as the argument account. checkVerificationCode overwrites it with the field text, so
     * the account passed on is the one that was verified.
     */
    private String mAccount;
    /**
     * Code text captured just before the server check.
     */
    private String mCode;


    /**
     * Runs for 60 000 ms with 1 000 ms ticks. The label shows whole seconds left; for example, 59
     * 999 ms / 1000 = 59 gives "59S".
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000L, 1000L, CountDownTimer.Mode.NORMAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // 每计时一秒回调一次
            mTvSend.setText(String.format(Locale.CHINA, "%dS", millisUntilFinished / 1000));
            // 将按钮的点击事件置为无效
            mTvSend.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // When time runs out, timerCancel restores the resend label and enables the control.
            timerCancel();
        }
    };

    public static ForgotPwdFragment newInstance(String account) {
        Bundle args = new Bundle();
        args.putString("m1k", account);
        ForgotPwdFragment fragment = new ForgotPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_send__verification_code;
    }


    @Override
    protected String getTopBarTitle() {
        return getString(R.string.title_forget_password);
    }

    /**
     * Cancels the countdown and restores the send control with the resend text. It is shared by
     * onFinish and can also be used to stop early.
     */
    private void timerCancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTvSend.setText(R.string.forgetpassword_resend);
        mTvSend.setEnabled(true);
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
        mEtAccount = view.findViewById(R.id.et_account);
        mEtVerificationCode = view.findViewById(R.id.et_verification_code);
        mTvSend = view.findViewById(R.id.tv_send);
        mStvNext = view.findViewById(R.id.stv_next);
        // The layout contains an agreement line that this page does not use, so it is hidden.
        view.findViewById(R.id.tv_user_agreement).setVisibility(View.GONE);
        if (mAccount != null) {
            mEtAccount.setText(mAccount);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvSend.setOnClickListener(v -> send());
        mStvNext.setOnSuperTextViewClickListener(v -> next());

        mEtAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Resets the error colour set by send as soon as the user edits the number.
                mEtAccount.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_black));
            }
        });
    }

    private void send() {
        String account = ViewUtils.getText(mEtAccount);
        // Only a number that passes RegularUtils.isPhone is sent. Otherwise the text turns to the
        // error colour and a toast appears.
        if (!RegularUtils.isPhone(account)) {
            mEtAccount.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_error));
            ToastSingle.getInstance().show(getString(R.string.error_invalid_mobile));
        } else {
            UserManager.getForgetPasswordCode(account, new StringCallback() {
                @Override
                public void onSuccess(String data) {
                    XLog.d("onSuccess() called with: data = [" + data + "]");
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the send control enabled.
                    countDown();
                }

                @Override
                public void onFailure(int code, String e) {
                    ToastSingle.getInstance().show(e);
                }
            });      //发送验证码到手机
        }
    }

    private void next() {
        // Checks only that the fields are empty or not. The phone format is not checked again
        // here, and the code length check follows in checkVerificationCode.
        if (ViewUtils.isEmptyTextView(mEtAccount)) {
            ToastSingle.getInstance().show(getString(R.string.error_invalid_mobile));
        } else if (ViewUtils.isEmptyTextView(mEtVerificationCode)) {
            ToastSingle.getInstance().show(getString(R.string.vcode_nomatch));
        } else {
            checkVerificationCode();

        }
    }

    private void countDown() {
        mTimer.start();
    }

    private void checkVerificationCode() {
        mCode = ViewUtils.getText(mEtVerificationCode);
        mAccount = ViewUtils.getText(mEtAccount);
        // A code of any other length, for example "12345", is rejected locally without a server
        // call.
        if (mCode.length() != 6) {
            ToastSingle.getInstance().show(getString(R.string.authcode_length_error));
        } else {
            checkForgetPasswordCode();
        }
    }

    private void checkForgetPasswordCode() {
        UserManager.checkForgetPasswordCode(mAccount, mCode, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                nextPage();
            }

            @Override
            public void onFailure(int code, String e) {
                // A failed check shows the server message first and then the generic mismatch
                // message from validationError.
                ToastSingle.getInstance().show(e);
                validationError();
            }
        });
    }

    private void validationError() {
        ToastSingle.getInstance().show(getString(R.string.vcode_nomatch));
    }


    private void nextPage() {
        // mAccount here is the field text captured in checkVerificationCode.
        start(ResetPwdFragment.newInstance(mAccount));
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Cancelling here stops ticks from updating mTvSend after the page is torn down.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
