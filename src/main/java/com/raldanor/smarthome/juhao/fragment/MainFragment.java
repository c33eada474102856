/*
 * Runs the app's three-tab main screen: a bottom bar with home, control and settings tabs over a
 * container holding one child fragment per tab. initView adds the tabs, onActivityCreated fills
 * mFragments, and setListener switches between them by showing the selected child and hiding the
 * previous one. Tab positions, the FIRST/SECOND/THIRD constants and the mFragments indices must
 * all follow the same order. While registered on the default EventBus, each incoming
 * OnMessageReceiver event refreshes the unread badge on the settings tab.
 */
package com.raldanor.smarthome.juhao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseMainFragment;
import com.raldanor.smarthome.juhao.fragment.control.ControlFragment;
import com.raldanor.smarthome.juhao.fragment.home.HomeFragment;
import com.raldanor.smarthome.juhao.fragment.setting.SettingFragment;
import com.raldanor.smarthome.juhao.model.db.DeviceAlarm;
import com.raldanor.smarthome.juhao.model.event.OnMessageReceiver;
import com.raldanor.smarthome.juhao.view.bottombar.BottomBar;
import com.raldanor.smarthome.juhao.view.bottombar.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class MainFragment extends BaseMainFragment {

    // 底部导航条的第一项，defaultFragment
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    /**
     * Indexed by bottom-bar tab position, so the order in which initView adds the tabs must match
     * the order in which this array is filled.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];
    private BottomBar mBottomBar;

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Tabs are added as home, control, settings, giving positions 0, 1 and 2;
        // onMessageReceiver relies on the settings tab staying at THIRD.
        mBottomBar = view.findViewById(R.id.bottomBar);
        mBottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.ic_home, getString(R.string.tab_main)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.ic_control, getString(R.string.tab_control)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.ic_setting, getString(R.string.tab_settings)));

    }

    /**
     * 加载三个tab页面；若已被恢复则直接复用已有的子fragment
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // HomeFragment serves as the marker: if it is already a child, the other two were restored
        // with it, and loading new ones would stack duplicate children in the container.
        SupportFragment homeFragment = findChildFragment(HomeFragment.class);
        if (homeFragment == null) {
            mFragments[FIRST] = HomeFragment.newInstance();
            mFragments[SECOND] = ControlFragment.newInstance();
            mFragments[THIRD] = SettingFragment.newInstance();

            // All three children go into fl_tab_container at once, and only the one at index FIRST
            // is shown; the rest stay hidden until their tab is picked.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD]
                    );
        } else {
            // On restore the array is rebuilt from the existing children, because the array itself
            // is not saved and starts out empty.
            mFragments[FIRST] = homeFragment;
            mFragments[SECOND] = findChildFragment(ControlFragment.class);
            mFragments[THIRD] = findChildFragment(SettingFragment.class);
        }
    }


    @Override
    public void setListener() {
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Both positions index mFragments directly, so they must stay in the range 0..2;
                // for example, going from settings to home calls showHideFragment(home, settings).
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    @Override
    public void register() {
        // Pairs with unRegister; EventBus throws if the same subscriber is registered twice
        // without unregistering in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageReceiver(OnMessageReceiver event) {
        // The badge on tab THIRD (settings) is recounted from the database on every event: the number
        // of DeviceAlarm rows with unread = "1". The event's own content is not used.
        mBottomBar.getItem(THIRD).setUnreadCount(DataSupport.where("unread=?", "1").find(DeviceAlarm.class).size());
    }

}
