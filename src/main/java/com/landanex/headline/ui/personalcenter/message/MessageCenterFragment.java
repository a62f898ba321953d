/*
 * Shows a tab strip above a ViewPager of caller-supplied child fragments and keeps the two in
 * step: a page change checks the matching tab, and a tab tap moves the pager without animation.
 * All data arrives through the four-argument constructor; with the empty constructor the manager,
 * titles and fragments stay null and no adapter is attached. onCreateView finds the views that
 * onActivityCreated then wires up, so it must run first.
 */
package com.landanex.headline.ui.personalcenter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.landanex.headline.component.HorizontalTabView;
import com.landanex.headline.ui.base.BaseFragment;

import java.util.List;

/**
 * 我的消息 fragment
 */
@SuppressLint("ValidFragment")
public class MessageCenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, HorizontalTabView.OnTabCheckedListener {

    private HorizontalTabView tabView;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    Context context;
    String title;
    String[] tabTitles;
    private FragmentManager fragmentManager;

    public MessageCenterFragment() {
    }

    /**
     * Titles and fragments are matched by index, since the tab view and the pager share positions.
     */
    public MessageCenterFragment(FragmentManager fragmentManager, String title, String[] tabTitles, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.title = title;
        this.tabTitles = tabTitles;
        this.fragments = fragments;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // The adapter needs the supplied manager, so without one the pager is left empty.
        if (fragmentManager != null) {
            viewPager.setAdapter(new MessagePagerAdapter());
        }
        // Keeps up to four pages alive on each side of the current one, so with five or fewer
        // pages none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(this);
        tabView.setOnTabCheckedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        tabView = (HorizontalTabView) view.findViewById(R.id.horizontal_tab_view);
        tabView.setTabTitles(tabTitles);
        tabView.setTabLineBackgroundResource(R.color.red_f2);
        tabView.setTabTextSize(19f);
        tabView.setTabTextColor(R.drawable.selector_tab_common_color);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        view.findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.topBackButtonLayout:
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabView.setCurrentTab(position);
        // Marks the newly selected fragment as visible; the previous page's hint is not changed
        // here.
        fragments.get(position).setUserVisibleHint(true);
    }

    @Override
    public void onTabChecked(View tab, int position) {
        // False skips the smooth scroll, so tapping a tab jumps straight to its page.
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Inner class so it can use the outer fragment's manager and list; getItem returns the same
     * supplied instance each time.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {
        public MessagePagerAdapter() {
            super(fragmentManager);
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

}
