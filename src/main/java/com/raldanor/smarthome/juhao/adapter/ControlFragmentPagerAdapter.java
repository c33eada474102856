/*
 * Feeds a ViewPager from a fixed list of fragments and a parallel titles array. The page count
 * comes from the fragment list alone, and each title is looked up by the same position.
 */
package com.raldanor.smarthome.juhao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The control tab's pages, titled by the same index.
 */
public class ControlFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is stored as it is, and getCount reads its size on every call.
     */
    private final List<SupportFragment> mFragments;
    private final String[] mTitles;

    public ControlFragmentPagerAdapter(FragmentManager fm, List<SupportFragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every position below getCount(). That count comes from the
        // fragments, so a shorter array throws ArrayIndexOutOfBoundsException here.
        return mTitles[position];
    }
}
