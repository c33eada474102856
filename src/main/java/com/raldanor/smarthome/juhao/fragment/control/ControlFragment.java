/*
 * Builds the control tab, where a segmented indicator switches a ViewPager between a device list
 * page and a scene list page. A second tab strip (device, camera) is shown only on the device page
 * and posts its selections as activity-scoped events for other subscribers. The add button either
 * opens a search dropdown menu or starts the add-scene screen, depending on the current page.
 * initView binds the views and fills the second strip, onLazyInitView creates the pages, and
 * setListener keeps the indicator and the pager in step in both directions.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.adapter.ControlFragmentPagerAdapter;
import com.raldanor.smarthome.juhao.base.App;
import com.raldanor.smarthome.juhao.base.BasePopFragment;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.scene.AddSceneFragment;
import com.raldanor.smarthome.juhao.model.event.OnTabReSelect;
import com.raldanor.smarthome.juhao.model.event.OnTabSelect;
import com.raldanor.smarthome.juhao.utils.DisplayUtils;
import com.raldanor.smarthome.juhao.view.TabEntity;
import com.raldanor.smarthome.juhao.view.menu.MenuItem;
import com.raldanor.smarthome.juhao.view.menu.TopRightMenu;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

public class ControlFragment extends BasePopFragment {
    CommonTabLayout mTab;
    ViewPager mViewPager;
    ImageView mImgAdd;
    CardView mCard;

    private TopRightMenu mPopupWindow;
    /**
     * Holds the pager pages in order, 0 for devices and 1 for scenes, matching mTitles and the
     * indicator positions.
     */
    private List<SupportFragment> mFragments = new ArrayList<>(2);
    /**
     * Read through the App instance rather than getString, which needs the fragment attached, so
     * the titles already exist when the field is initialised; they label both the indicator and
     * the pager pages.
     */
    private String[] mTitles = {App.getInstance().getString(R.string.device), App.getInstance().getString(R.string.scene)};
    private SegmentTabLayout mTabIndicator;

    public static ControlFragment newInstance() {
        Bundle args = new Bundle();
        ControlFragment fragment = new ControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_control;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mTabIndicator = view.findViewById(R.id.tab_indicator);
        mCard = view.findViewById(R.id.card);
        mImgAdd = view.findViewById(R.id.img_add);
        mTab = view.findViewById(R.id.tab);
        mViewPager = view.findViewById(R.id.viewPager);
        initTab();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Fragmentation calls this once, when the fragment first becomes visible, so the pager has
        // no adapter before then. getChildFragmentManager nests the pages under this fragment.
        mFragments.add(DeviceListFragment.newInstance());
        mFragments.add(SceneListFragment.newInstance());
        mViewPager.setAdapter(new ControlFragmentPagerAdapter(getChildFragmentManager(), mFragments, mTitles));
    }

    private void initTab() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // These entries belong to the second strip only and are separate from mTitles.
        tabEntities.add(new TabEntity(getString(R.string.device)));
        tabEntities.add(new TabEntity(getString(R.string.camera)));
        mTab.setTabData(tabEntities);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The initial action opens the search menu because the pager starts on page 0, the device
        // page.
        mImgAdd.setOnClickListener(view -> morePopupWindow(mImgAdd));
        mTabIndicator.setTabData(mTitles);
        mTabIndicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
                // Each switch replaces the add button's click action and updates the strip and
                // padding. On page 0 the strip is shown with no bottom padding. On page 1 it is
                // hidden, the card keeps its top padding and gains 13dp converted to pixels at the
                // bottom, and the button opens AddSceneFragment with a null argument.
                if (position == 0) {
                    mTab.setVisibility(View.VISIBLE);
                    mCard.setContentPadding(0, mCard.getContentPaddingTop(), 0, 0);
                    mImgAdd.setOnClickListener(view -> morePopupWindow(mImgAdd));
                } else {
                    mTab.setVisibility(View.GONE);
                    mCard.setContentPadding(0, mCard.getContentPaddingTop(), 0, DisplayUtils.dp2px(_mActivity, 13));
                    // The cast requires the parent to be MainFragment, so the new screen is
                    // started from there.
                    mImgAdd.setOnClickListener(view -> ((MainFragment) getParentFragment()).start(AddSceneFragment.newInstance(null)));

                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the indicator to the same index, so both controls show
                // the same page.
                mTabIndicator.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Subscribers in the same activity receive the selected index, 0 for device or 1
                // for camera; reselecting posts a separate event type.
                EventBusActivityScope.getDefault(_mActivity).post(new OnTabSelect(position));
            }

            @Override
            public void onTabReselect(int position) {
                EventBusActivityScope.getDefault(_mActivity).post(new OnTabReSelect(position));
            }
        });
    }


    /**
     * Builds a new TopRightMenu on each call and replaces mPopupWindow. The menu drops down from
     * v, offset 130dp to the left and 20dp down.
     */
    final void morePopupWindow(final View v) {
        /**
         * 显示PopupWindow
         */
        mPopupWindow = new TopRightMenu(_mActivity);
        mPopupWindow
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.PopupAnim)
                .addMenuItem(new MenuItem(R.drawable.ic_search_device, getString(R.string.more_search_device)))
                .addMenuItem(new MenuItem(R.drawable.ic_search_gateway, getString(R.string.more_search_gateway)))
                .addMenuItem(new MenuItem(R.drawable.ic_search_3rd_device, getString(R.string.more_search_other)))
                .setOnMenuItemClickListener(position -> {
                    // Positions follow the order the items were added: 0 device search, 1 gateway
                    // search, 2 third-party search; each screen is started through the parent
                    // MainFragment.
                    switch (position) {
                        case 0:
                            ((MainFragment) getParentFragment()).start(SearchDeviceWizard.newInstance());
                            break;
                        case 1:
                            ((MainFragment) getParentFragment()).start(SearchGatewayFragment.newInstance());
                            break;
                        case 2:
                            ((MainFragment) getParentFragment()).start(Search3rdFragment.newInstance());
                            break;
                    }
                }).showAsDropDown(v, DisplayUtils.dp2px(_mActivity, -130), DisplayUtils.dp2px(_mActivity, 20));
    }
}
