/*
 * Builds the settings tab that lives inside MainFragment. Each time the tab becomes visible, it
 * fetches the current MQTT user's info to show the name, gateway count and device count. Row
 * clicks open sub-pages through the parent MainFragment's start, so the parent must be a
 * MainFragment. Logout returns to LoginActivity. The unread-alarm badge is recomputed from the
 * LitePal DeviceAlarm table whenever an OnMessageReceiver event arrives.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.activity.user.LoginActivity;
import com.raldanor.smarthome.juhao.base.BasePopFragment;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.user.ChangePwdFragment;
import com.raldanor.smarthome.juhao.model.UserInfo;
import com.raldanor.smarthome.juhao.model.db.DeviceAlarm;
import com.raldanor.smarthome.juhao.model.event.OnMessageReceiver;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.manager.RaldanorMQTT;
import com.raldanor.smarthome.manager.UserManager;
import com.raldanor.smarthome.utils.GsonUtil;
import com.raldanor.smarthome.utils.ToastSingle;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * description: 设置页
 */
public class SettingFragment extends BasePopFragment {
    private ImageView mPortraitIv;
    private TextView mTvUserName, mTvBadge;
    private SuperTextView mStvProfiles, mStvChangePassword, mStvAbout, mStvDefense, mStvLinkSwitch, mStvLogout;
    /**
     * This row is a ConstraintLayout, not a SuperTextView, so it gets a plain OnClickListener
     * instead of the shared SuperTextView listener.
     */
    private ConstraintLayout mStvSystemAlert;

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Info is requested for the user name that RaldanorMQTT currently holds.
        UserManager.getUserInfo(RaldanorMQTT.getUserName(), new StringCallback() {
            @Override
            public void onSuccess(String data) {
                XLog.d("onSuccess() called with: data = [" + data + "]");
                UserInfo userInfo = GsonUtil.fromJsonToBean(data, UserInfo.class);
                String userName = userInfo.username;
                // The views change only when the response carries a non-empty username; otherwise
                // they keep their previous text.
                if (!TextUtils.isEmpty(userName)) {
                    mTvUserName.setText(userName);
                    // Left-top is the size of the response's gateway list. Right-top is the size
                    // of MQTTManager's local device list, not a value from the response. For
                    // example, 2 gateways and 5 known devices show "2" and "5".
                    mStvProfiles.setLeftTopString(String.valueOf(userInfo.gateways.size()));
                    mStvProfiles.setRightTopString(String.valueOf(MQTTManager.getInstance().getDeviceList().size()));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mPortraitIv = view.findViewById(R.id.portraitIv);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mStvProfiles = view.findViewById(R.id.stv_profiles);
        mStvChangePassword = view.findViewById(R.id.stv_change_password);
        mStvSystemAlert = view.findViewById(R.id.stv_system_alert);
        mStvAbout = view.findViewById(R.id.stv_about);
        mStvDefense = view.findViewById(R.id.stv_defense);
        mStvLinkSwitch = view.findViewById(R.id.stv_link_switch);
        mStvLogout = view.findViewById(R.id.stv_logout);
        mTvBadge = view.findViewById(R.id.tv_badge);
    }

    @Override
    public void setListener() {
        // One listener serves five rows and switches on the clicked view's id. Each page is
        // started on the parent MainFragment; the cast throws if the parent is anything else.
        SuperTextView.OnSuperTextViewClickListener superTextViewClickListener = superTextView -> {
            switch (superTextView.getId()) {
                case R.id.stv_change_password:
                    ((MainFragment) getParentFragment()).start(ChangePwdFragment.newInstance());
                    break;
                case R.id.stv_about:
                    ((MainFragment) getParentFragment()).start(AboutFragment.newInstance());
                    break;
                case R.id.stv_defense:
                    ((MainFragment) getParentFragment()).start(DefenseListFragment.newInstance());
                    break;
                case R.id.stv_link_switch:
                    ((MainFragment) getParentFragment()).start(LinkSwitchListFragment.newInstance());
                    break;
                case R.id.stv_logout:
                    logout();
                    break;
                default:
                    break;
            }
        };
        // Both the top and bottom left text of the profiles row open the gateway list.
        mStvProfiles.setLeftTopTvClickListener(() -> ((MainFragment) getParentFragment()).start(GatewayListFragment.newInstance()));
        mStvProfiles.setLeftBottomTvClickListener(() -> ((MainFragment) getParentFragment()).start(GatewayListFragment.newInstance()));
        mStvChangePassword.setOnSuperTextViewClickListener(superTextViewClickListener);
        mStvSystemAlert.setOnClickListener(v -> ((MainFragment) getParentFragment()).start(SystemAlertFragment.newInstance()));
        mStvAbout.setOnSuperTextViewClickListener(superTextViewClickListener);
        mStvDefense.setOnSuperTextViewClickListener(superTextViewClickListener);
        mStvLinkSwitch.setOnSuperTextViewClickListener(superTextViewClickListener);
        mStvLogout.setOnSuperTextViewClickListener(superTextViewClickListener);
        // A long press on the portrait opens the debug page.
        mPortraitIv.setOnLongClickListener(this::startDebugFragment);
    }

    private boolean startDebugFragment(View v) {
        ((MainFragment) getParentFragment()).start(DebugFragment.newInstance());
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    private void logout() {
        UserManager.logout(RaldanorMQTT.getUserName(), new StringCallback() {
            @Override
            public void onSuccess(String data) {
                // On success, LoginActivity is started and the hosting activity is finished, so
                // pressing back does not return to this page. On failure only a toast appears and
                // nothing changes.
                startActivity(new Intent(_mActivity, LoginActivity.class));
                _mActivity.finish();
                XLog.d("onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastSingle.getInstance().show(msg);
            }
        });
    }

    /**
     * The badge counts stored alarms whose unread column is "1". The handler sets no thread
     * mode, so events must be posted on the main thread because it touches views.
     */
    @Subscribe
    public void onMessageReceiver(OnMessageReceiver event) {
        List<DeviceAlarm> deviceAlarms = DataSupport
                .where("unread=?", "1")
                .find(DeviceAlarm.class);
        // For example, 3 unread alarms show a visible badge reading "3". Zero hides the badge with
        // INVISIBLE, which keeps its layout space.
        if (deviceAlarms.size() > 0) {
            mTvBadge.setVisibility(View.VISIBLE);
            mTvBadge.setText(String.valueOf(deviceAlarms.size()));
        } else {
            mTvBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initTopBar(QMUITopBarLayout topBar) {
        // Only the title is set here; the base implementation is not called.
        topBar.setTitle(getString(R.string.tab_settings));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_setting;
    }
}
