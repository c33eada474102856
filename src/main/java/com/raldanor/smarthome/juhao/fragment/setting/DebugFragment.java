/*
 * Shows a debug screen. doAction appends device and system details, the app version, a fixed build
 * type and build time, and the SERVER_HOST_NAME entry of the app's manifest meta-data to labels.
 * Two switches mirror the boolean SPUtils preferences offline_control and doorlock_ignore_pwd:
 * doAction loads them and the listeners from setListener write each change back. Every view is
 * looked up in initView, so initView has to run before setListener and doAction touch them.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.utils.AppUtils;
import com.raldanor.smarthome.juhao.utils.DeviceUtil;
import com.raldanor.smarthome.utils.SPUtils;

/**
 * Debug Fragment
 */
public class DebugFragment extends BaseBackFragment {

    private TextView mTvDeviceInfo;
    private TextView mTvSystemInfo;
    private TextView mTvAppVersion;
    private TextView mTvBuildType;
    private TextView mTvBuildTime;
    private TextView mTvServer;
    private Switch mSwitchOfflineControl;
    private Switch mSwitchDoorlockIgnorePwd;

    public static DebugFragment newInstance() {
        Bundle args = new Bundle();
        DebugFragment fragment = new DebugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTopBarTitle() {
        return "Debug";
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mTvDeviceInfo = view.findViewById(R.id.tv_device_info);
        mTvSystemInfo = view.findViewById(R.id.tv_system_info);
        mTvAppVersion = view.findViewById(R.id.tv_app_version);
        mTvBuildType = view.findViewById(R.id.tv_build_type);
        mTvBuildTime = view.findViewById(R.id.tv_build_time);
        mTvServer = view.findViewById(R.id.tv_server);
        mSwitchOfflineControl = view.findViewById(R.id.switch_offline_control);
        mSwitchDoorlockIgnorePwd = view.findViewById(R.id.switch_doorlock_ignore_pwd);
    }

    @Override
    public void setListener() {
        // Stores the switch state under offline_control on every change, including changes made
        // through setChecked once this listener is attached, which then write back the same value.
        mSwitchOfflineControl.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtils.getInstance().put("offline_control", mSwitchOfflineControl.isChecked()));

        mSwitchDoorlockIgnorePwd.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtils.getInstance().put("doorlock_ignore_pwd", mSwitchDoorlockIgnorePwd.isChecked()));
    }

    @Override
    public void doAction() {
        DeviceUtil instance = DeviceUtil.getInstance(_mActivity);
        String brand = instance.getBrand();
        String model = instance.getModel();

        // append keeps whatever text the label already holds from the layout, so the value follows
        // it; brand B and model M become the label text plus "B M".
        mTvDeviceInfo.append(brand + " " + model);

        String userVersion = instance.getUserVersion();  // 系统版本号
        mTvSystemInfo.append(userVersion);

        String verName = AppUtils.getVerName(_mActivity);
        mTvAppVersion.append(verName);
        mTvBuildType.append("release");
        mTvBuildTime.append("2018年11月14日 19:55:16");


        try {
            // Reads meta-data of this app's own package; a NameNotFoundException is only logged,
            // and the server label then keeps just its original text.
            String serverHostName = _mActivity.getPackageManager().getApplicationInfo(_mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SERVER_HOST_NAME");
            mTvServer.append(serverHostName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Keys that were never stored read as false, so both switches start off until someone
        // turns them on.
        boolean offlineControl = SPUtils.getInstance().getBoolean("offline_control", false);
        boolean doorlockIgnorePwd = SPUtils.getInstance().getBoolean("doorlock_ignore_pwd", false);

        mSwitchOfflineControl.setChecked(offlineControl);
        mSwitchDoorlockIgnorePwd.setChecked(doorlockIgnorePwd);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_debug;
    }
}
