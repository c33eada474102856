/*
 * Login screen that hosts LoginFragment and, during initData, asks for location and storage
 * permissions through AndPermission. Grant and denial both reach the same check, which only logs
 * whether location is now held; loading the login fragment does not wait on the result. When the
 * library asks for a rationale, the request resumes at once.
 */
package com.raldanor.smarthome.juhao.activity.user;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseContentActivity;
import com.raldanor.smarthome.juhao.fragment.user.LoginFragment;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class LoginActivity extends BaseContentActivity {

    /**
     * Tags the main permission request; the listener acts only on results carrying this code.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * Request code handed to the settings dialog opened by authorizationFailed.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    @Override
    public void initData() {
        // Turns on encryption of Umeng analytics data before any screen reports to it.
        MobclickAgent.enableEncrypt(true);

        requestPermission();
    }

    /**
     * 申请必要的权限
     */
    private void requestPermission() {
        AndPermission.with(this)
                .requestCode(REQUEST_CODE)
                .permission(Permission.LOCATION, Permission.STORAGE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；避免用户勾选不再提示。
                .rationale(rationaleListener)
                .start();
    }

    /**
     * 授权失败
     */
    private void authorizationFailed() {
        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
        AndPermission.defineSettingDialog(this, REQUEST_CODE_SETTING).execute();
    }

    private final PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            compatible(requestCode);
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            compatible(requestCode);
        }

        // Reads the actual location permission state instead of the callback's list, so both paths
        // log the same result; storage is not checked here.
        private void compatible(int requestCode) {
            if (requestCode == REQUEST_CODE) {
                if (!AndPermission.hasPermission(LoginActivity.this, Permission.LOCATION)) {
                    XLog.e("授权失败");
                } else {
                    XLog.d("授权成功");
                }
            }
        }
    };

    /**
     * Resuming immediately re-shows the system dialog without first showing the user any
     * explanation.
     */
    private final RationaleListener rationaleListener = (requestCode, rationale) -> rationale.resume();

    @Override
    public void initView(Bundle savedInstanceState) {
        // Avoids stacking a second LoginFragment when a restored fragment is already present.
        if (findFragment(LoginFragment.class) == null) {
            loadRootFragment(R.id.fl_container, LoginFragment.newInstance());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.framelayout;
    }
}
