/*
 * Collects a phone number, requests a verification code for it, and checks the code with the
 * server before opening the create-password screen. send checks the number with
 * RegularUtils.isPhone and starts the 60-second resend countdown only after the server accepts the
 * request. next and checkVerificationCode reject an empty account, an empty code, or a code that
 * is not exactly six characters, and then checkRegisterCode asks the server. Success opens
 * CreatePwdFragment with the account captured at check time. A clickable span on the agreement
 * text opens the user agreement, and unRegister cancels the timer.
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
import com.raldanor.smarthome.juhao.utils.CountDownTimer;
import com.raldanor.smarthome.juhao.utils.RegularUtils;
import com.raldanor.smarthome.juhao.utils.SpanUtils;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.listener.SimpleTextWatcher;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.Locale;

public class SendVerificationCodeFragment extends BaseBackFragment {

    private EditText mEtAccount;
    private EditText mEtVerificationCode;

    private TextView mTvSend;
    private TextView mTvUserAgreement;

    private SuperTextView mStvNext;

    private String mAccount;
    private String mCode;

    /**
     * Counts down 60 s in 1 s ticks. Each tick shows the whole seconds left and keeps the send
     * button disabled; integer division truncates, so 42 999 ms left shows "42S".
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000, CountDownTimer.Mode.NORMAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvSend.setText(String.format(Locale.CHINA, "%dS", millisUntilFinished / 1000));
            mTvSend.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Ends through timerCancel, so the button gets the resend label and becomes clickable
            // again.
            timerCancel();
        }
    };

    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            start(UserAgreementFragment.newInstance());
        }
    };

    public static SendVerificationCodeFragment newInstance() {
        Bundle args = new Bundle();
        SendVerificationCodeFragment fragment = new SendVerificationCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_send__verification_code;
    }

    @Override
    protected String getTopBarTitle() {
        return getString(R.string.send_authCode);
    }

    private void timerCancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The resend label is used here because, in this class, timerCancel only runs when a
        // countdown finishes.
        mTvSend.setText(R.string.forgetpassword_resend);
        mTvSend.setEnabled(true);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mEtAccount = rootView.findViewById(R.id.et_account);

        mEtVerificationCode = rootView.findViewById(R.id.et_verification_code);
        mTvSend = rootView.findViewById(R.id.tv_send);

        mStvNext = rootView.findViewById(R.id.stv_next);

        mTvUserAgreement = rootView.findViewById(R.id.tv_user_agreement);
        // LinkMovementMethod is what lets the ClickableSpan inside the text receive taps.
        mTvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        // Builds plain lead-in text followed by the agreement title wrapped in brackets, and only
        // the bracketed part is clickable and emphasised.
        SpannableStringBuilder spannableStringBuilder = new SpanUtils()
                .append(getString(R.string.mode_read))
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_detail))
                .append("\u300a" + getString(R.string.user_server_agreement) + "\u300b")
                .setClickSpan(clickableSpan)
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_emphasize))
                .create(); // 《用户服务协议》
        mTvUserAgreement.setText(spannableStringBuilder);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvSend.setOnClickListener(v -> send());

        mStvNext.setOnSuperTextViewClickListener(v -> next());

        mEtAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit returns the account text to black, clearing the error colour that send
                // applies to an invalid number.
                mEtAccount.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_black));
            }
        });
    }

    /**
     * 发送验证码
     */
    private void send() {
        String mobile = ViewUtils.getText(mEtAccount);

        // An invalid number is shown in the error colour and no request is sent, so the countdown
        // does not start.
        if (!RegularUtils.isPhone(mobile)) {
            mEtAccount.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_error));
            ToastSingle.getInstance().show(getString(R.string.error_invalid_mobile));
        } else {
            UserManager.getRegisterCode(mobile, new StringCallback() {
                @Override
                public void onSuccess(String data) {
                    XLog.d("onSuccess() called with: data = [" + data + "]");
                    // The countdown starts only after the server accepts, so a failed request
                    // leaves the send button usable.
                    countDown();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    ToastSingle.getInstance().show(message);
                }
            });
        }
    }

    private void next() {
        // Only emptiness is checked here; the six-character rule is applied in
        // checkVerificationCode.
        if (ViewUtils.isEmptyTextView(mEtAccount)) {
            ToastSingle.getInstance().show(getString(R.string.error_invalid_mobile));
        } else if (ViewUtils.isEmptyTextView(mEtVerificationCode)) {
            ToastSingle.getInstance().show(getString(R.string.vcode_nomatch));
        } else {
            // 校验验证码
            checkVerificationCode();
        }
    }

    private void countDown() {
        mTimer.start();
    }

    // ====================校验验证码
    private void checkVerificationCode() {
        // Values are captured into fields so the async callback and nextPage use what was checked,
        // not later edits.
        mCode = ViewUtils.getText(mEtVerificationCode);
        mAccount = ViewUtils.getText(mEtAccount);

        // Only the length is checked: "12345" or "1234567" is rejected locally, while "123456"
        // goes to the server.
        if (mCode.length() != 6) {
            // 检查格式
            ToastSingle.getInstance().show(getString(R.string.authcode_length_error));
        } else {
            checkRegisterCode();
        }
    }

    private void checkRegisterCode() {
        UserManager.checkRegisterCode(mAccount, mCode, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                nextPage();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure two toasts are requested in turn: first the server message, then the
                // generic mismatch text from validationError.
                ToastSingle.getInstance().show(message);
                validationError();
            }
        });
    }

    private void validationError() {
        ToastSingle.getInstance().show(getString(R.string.vcode_nomatch));
    }

    private void nextPage() {
        start(CreatePwdFragment.newInstance(mAccount));
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Stops the countdown so its ticks no longer update mTvSend after the fragment
        // unregisters.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
