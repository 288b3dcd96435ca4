/*
 * Hands a fixed list of fragments to a ViewPager by position, so the order of the list sets the
 * page order. FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is
 * called only the first time a page is needed.
 */
package com.gartezo.sszsk12366.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Supplies the given fragments to a ViewPager
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
