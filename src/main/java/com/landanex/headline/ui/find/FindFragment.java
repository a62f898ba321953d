/*
 * Hosts a two-page ViewPager under two text tabs and keeps the tab styling, the current page and a
 * stored index in step. initViews builds the pages and tabs in matching order, so a tab's place in
 * tabViews is also its page index. A tab click and a swipe both lead to selectTab, and
 * onPageSelected saves the index under columnSelectIndex. onResume reads that index back and moves
 * the pager when it differs from the one this fragment last knew, so a selection saved elsewhere
 * is applied on return.
 */
package com.landanex.headline.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.strategy.MySelectFragment;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    LinearLayout tabContainer;
    ViewPager pager;
    FindPagerAdapter pagerAdapter;
    TextView darenTab;
    TextView subscribeTab;
    /**
     * Pages in adapter order: index 0 is MySelectFragment and index 1 is SubscribeFragment.
     */
    List<Fragment> fragments=new ArrayList<>();
    /**
     * Last page index applied or selected; it starts at 0, the page the pager shows first.
     */
    int selectedIndex;
    /**
     * Tabs in page order, subscribeTab at 0 and darenTab at 1, so selectTab can style them by
     * index.
     */
    List<TextView> tabViews=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_find,container,false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        pager=(ViewPager) view.findViewById(R.id.pager);
        darenTab=(TextView) view.findViewById(R.id.text_daren);
        subscribeTab=(TextView) view.findViewById(R.id.text_subscibe);

        tabContainer=(LinearLayout) view.findViewById(R.id.ll_find);
        // Each listener carries the page index its tab opens, matching the order of tabViews
        // below.
        darenTab.setOnClickListener(new TabClickListener(1));
        subscribeTab.setOnClickListener(new TabClickListener(0));
        // Both lists are cleared first because the view may be created again, and the old entries
        // would refer to the old views and pages.
        tabViews.clear();
        tabViews.add(subscribeTab);
        tabViews.add(darenTab);
        fragments.clear();
        fragments.add(new MySelectFragment());
        fragments.add(new SubscribeFragment());
        pagerAdapter=new FindPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // The first styling only sets size for page 0; the colours stay as the layout gives them
        // until selectTab first runs.
        subscribeTab.setTextSize(17);
        darenTab.setTextSize(15);
        // With two pages, a limit of 1 keeps both pages alive while either one is shown.
        pager.setOffscreenPageLimit(1);
    }

    class FindPagerAdapter extends FragmentPagerAdapter {
        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the adapter is
         * notified, so its pages are rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    class TabClickListener implements View.OnClickListener{
        int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // When the page changes, onPageSelected also runs and saves the index; the direct
            // selectTab call still restyles when the tab was already current.
            pager.setCurrentItem(position);
            selectTab(position);
            // Page 0 is reported as select_click and page 1 as daren_click, to both analytics
            // services.
            if(position==0) {
                MobclickAgent.onEvent(getContext(), "select_click");
                Analytics.reportEvent(getContext(), "select_click");
            }else{
                MobclickAgent.onEvent(getContext(), "daren_click");
                Analytics.reportEvent(getContext(), "daren_click");
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Acts only when the stored index differs from the field, so an ordinary resume leaves the
        // pager where it is.
        if(selectedIndex != PrefsHelper.getInstance().getInt("columnSelectIndex")){
            selectedIndex = PrefsHelper.getInstance().getInt("columnSelectIndex");
            selectTab(selectedIndex);
            pager.setCurrentItem(selectedIndex);
        }
    }


    /**
     * Gives the selected tab size 17 text in red_f2 and every other tab size 15 text in gray_6c; a
     * position outside the list leaves every tab unselected.
     */
    public void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (position == i) {
                tabViews.get(i).setTextSize(17);
                tabViews.get(i).setTextColor(getResources().getColor(R.color.red_f2));
            } else {
                tabViews.get(i).setTextSize(15);
                tabViews.get(i).setTextColor(getResources().getColor(R.color.gray_6c));
            }
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        // Saving here lets onResume restore this selection later.
        PrefsHelper.getInstance().put("columnSelectIndex", selectedIndex);
        selectTab(position);
        if (position<0)
            pager.setCurrentItem(3,false);
        else if (position>3)
            pager.setCurrentItem(0,false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Waits until the calling thread's message queue is idle, so the pager has been set up, then
     * opens page 1 once; returning false removes the handler after its first run.
     */
    public void selectPageWhenIdle(){
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
        {
            @Override
            public boolean queueIdle()
            {

                pager.setCurrentItem(1);
                return false;
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
