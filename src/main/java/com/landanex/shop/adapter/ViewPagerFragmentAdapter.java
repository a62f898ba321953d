package com.landanex.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Pages of fragments: it sets itself on the pager and gives the pager the page listener.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ViewPagerFragmentAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments,
            ViewPager.OnPageChangeListener listener) {
        super(fm);
        this.fragments = fragments;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(listener);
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
