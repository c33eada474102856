/*
 * Sign-in screen and the entry point for registration and password recovery. doAction fills in the
 * account, and the password when one is cached, from the ACache entries "m1k" and "klk3" after DES
 * decryption. signIn checks the phone number and password format, then login calls
 * UserManager.login. On success it parses the response into Login, hands the credentials and
 * session to MUtil.persistenceInfo, stores the gateways on App and starts MainActivity. The
 * registration and forgot-password links go through a repeat-click guard. After registration,
 * CreatePwdFragment returns here through onNewBundle with the new account and password.
 */
package com.raldanor.smarthome.juhao.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.base.App;
import com.raldanor.smarthome.juhao.base.BasePopFragment;
import com.raldanor.smarthome.juhao.model.Login;
import com.raldanor.smarthome.juhao.utils.MUtil;
import com.raldanor.smarthome.juhao.utils.RegularUtils;
import com.raldanor.smarthome.juhao.utils.ViewUtils;
import com.raldanor.smarthome.juhao.utils.encrypt.DESUtil;
import com.raldanor.smarthome.juhao.utils.listener.OnClickAvoidRepeat;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.utils.ACache;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

/**
 * 登录页面
 */
public class LoginFragment extends BasePopFragment {
    private EditText mEtAccount;
    private EditText mEtPwd;
    private SuperTextView mStvSignIn;
    private TextView mTvForgotPassword;
    private TextView mTvRegister;
    private ImageView mImgLogo;
    //注册、忘记密码监听，防快速点击
    private OnClickAvoidRepeat onClickListener = new OnClickAvoidRepeat() {

        @Override
        public void onNoDoubleClick(View v) {
            // Dispatches on the view id and ignores any id other than the two links.
            switch (v.getId()) {
                case R.id.tv_register: {
                    createAccount();
                }
                break;
                case R.id.tv_forgot_password: {
                    forgotPwd();
                }
                break;

                default:
                    break;
            }
        }
    };

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mImgLogo = view.findViewById(R.id.img_logo);
        mEtAccount = view.findViewById(R.id.et_account);
        mEtPwd = view.findViewById(R.id.et_pwd);
        mStvSignIn = view.findViewById(R.id.stv_sign_in);
        mTvRegister = view.findViewById(R.id.tv_register);
        mTvForgotPassword = view.findViewById(R.id.tv_forgot_password);
    }

    @Override
    public void doAction() {
        restoreAccount();
    }

    private void click() {
        mStvSignIn.performClick();
    }

    /**
     * 获取登录时输入的账号（密码不再缓存）
     * 本次数据为加密数据，获取到数据后需要通过DES解密
     */
    private void restoreAccount() {
        // The cached account is stored encrypted. A missing or empty entry means nothing is filled
        // in, and the password is not looked up.
        String account = ACache.get().getAsString("m1k");
        if (TextUtils.isEmpty(account)) {
            return;
        }
        mEtAccount.setText(DESUtil.decrypt(account));
        // A password is filled in only when "klk3" is present. ChangePwdFragment removes that
        // entry after a password change.
        String pwd = ACache.get().getAsString("klk3");
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        mEtPwd.setText(DESUtil.decrypt(pwd));
    }

    @Override
    public void setListener() {
        super.setListener();
        mStvSignIn.setOnSuperTextViewClickListener(v -> signIn());
        mTvForgotPassword.setOnClickListener(onClickListener);  //忘记密码按钮点击监听
        mTvRegister.setOnClickListener(onClickListener);       //注册按钮点击监听
        //【忘记密码】长按显示调试数据库地址
        mTvForgotPassword.setOnLongClickListener(v -> {
            // A long press on the forgot-password link shows the debug database address instead of
            // opening recovery.
            MUtil.showDebugDBAddressLogToast();
            return true;
        });
        mImgLogo.setOnLongClickListener(v -> {
            fillMyAccount();
            return true;
        });
    }

    private void signIn() {
        String account = ViewUtils.getText(mEtAccount);
        String pwd = ViewUtils.getText(mEtPwd);
        // The account must be a phone number before the password format is checked, so each press
        // shows at most one toast.
        if (!RegularUtils.isPhone(account)) {
            ToastSingle.getInstance().show(getString(R.string.error_invalid_mobile));
        } else if (!MUtil.passwordFormatCorrect(pwd)) {
            ToastSingle.getInstance().show(R.string.error_invalid_password);
        } else {
            // Hides the keyboard before the network call starts.
            hideSoftInput();
            login();
        }
    }

    private void login() {
        // Reads the fields again here; signIn has already checked them.
        UserManager.login(ViewUtils.getText(mEtAccount), ViewUtils.getText(mEtPwd), new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called");
                // Parses the response JSON into Login, whose session and gateways are used on the
                // next lines.
                Login login = GsonUtil.fromJsonToBean(data, Login.class);
                // Passes the entered account and password, together with the session, to
                // MUtil.persistenceInfo.
                MUtil.persistenceInfo(ViewUtils.getText(mEtAccount), ViewUtils.getText(mEtPwd), login.session);
                App.getInstance().setGateways(login.gateways);
                // Starts MainActivity without finishing the current activity.
                nextPage();
            }

            @Override
            public void onFailure(int code, String e) {
                ToastSingle.getInstance().show(e);
            }
        });
    }


    /**
     * 注册成功后以SingleTask模式再次启动该页面时回调，
     * 填入注册时的账号和密码
     *
     * @param newBundle 页面切换后最新数据的Bundle
     * {@link CreatePwdFragment#userRegister()}
     */
    @Override
    public void onNewBundle(Bundle newBundle) {
        super.onNewBundle(newBundle);
        // A missing key falls back to an empty string, which clears the field instead of passing
        // null to setText.
        String account = newBundle.getString("m1k", "");
        String pwd = newBundle.getString("klk3", "");
        mEtAccount.setText(account);
        mEtPwd.setText(pwd);
    }

    private void forgotPwd() {
        // Passes the current account text so the recovery page opens prefilled.
        start(ForgotPwdFragment.newInstance(ViewUtils.getText(mEtAccount)));
    }

    private void createAccount() {
        // Registration starts with the verification-code page.
        start(SendVerificationCodeFragment.newInstance());
    }

    private void fillMyAccount() {
    }

    private void nextPage() {
        Intent intent = new Intent(_mActivity, MainActivity.class);
        startActivity(intent);
    }
}
