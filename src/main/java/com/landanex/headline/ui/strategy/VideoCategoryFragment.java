/*
 * Shows one video category's sub-forums as pages of a vertical pager, one child fragment per
 * sub-forum. onActivityCreated registers a broadcast receiver, reads the category from the
 * arguments, builds the pages and refreshes the visible one. Pages are reused from the child
 * fragment manager when it already holds them under the pager's tag. On each page change the index
 * goes to pageListener, currentKey is updated, the selected page loads if it has not started, and
 * the next page is preloaded. The fragments list is shared by the adapter, refreshCurrent and the
 * page listener, and onCreateView must run before onActivityCreated because initPages needs
 * fragmentManager and viewPager.
 */
package com.landanex.headline.ui.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.landanex.headline.R;
import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.component.VerticalScrollView;
import com.landanex.headline.component.VerticalViewPager;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The scroll callback has an empty body, and clicks reach onClick because initViews registers this
 * fragment as the reload view's listener.
 */
public class VideoCategoryFragment extends BaseFragment implements VerticalScrollView.OnScrollChangedListener {

    /**
     * Held by each instance of this fragment. It is replaced in onActivityCreated with the
     * forums of this instance's category.
     */
    private ArrayList<VideoForum> videoForums = new ArrayList<>();
    LinearLayout photoLayout;
    LinearLayout headerLayout;

    View reloadLayout;
    FragmentManager fragmentManager;
    private VerticalViewPager viewPager;

    /**
     * onPageSelected calls this without a null check, so it has to be set before the pager can
     * change pages.
     */
    ResultCallback pageListener;
    /**
     * Holds one page per sub-forum in forum order, so index i matches videoForums index i and
     * pager position i; the adapter keeps a reference to this same list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public void setPageListener(ResultCallback listener){
        this.pageListener = listener;
    }
    Timer refreshTimer;

    // Stops the refresh timer when the headline is refreshed elsewhere
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onActivityCreated carries only this action, so this check
            // matches every broadcast it delivers.
            if(intent.getAction().equals("refreshHeadline_ACTION")){
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("refreshHeadline_ACTION");
        // Registered on the activity here and unregistered in onDestroy, so these two callbacks
        // must stay paired; unregistering a receiver that was never registered throws.
        getActivity().registerReceiver(refreshReceiver, refreshFilter);
        // The "categary" key must match the one the caller used; initPages sizes the pager from
        // this list, so it has to be read first.
        videoForums = ((VideoForum) getArguments().getSerializable("categary")).getSubs();
        initPages();
        refreshCurrent();
    }
    /**
     * Holds the key of the last forum selected, either through selectForum or by paging.
     */
    String currentKey;
    public void selectForum(VideoForum forum){
        currentKey = forum.getKey();
        // The position comes from indexOf, which relies on VideoForum equality; currentKey is set
        // from the given forum whether or not it is found.
        viewPager.setCurrentItem(videoForums.indexOf(forum));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_categary, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Pages are children of this fragment, and initPages looks for already attached pages in
        // this same manager.
        fragmentManager = getChildFragmentManager();
        viewPager = (VerticalViewPager) view.findViewById(R.id.mViewPager);
        reloadLayout = view.findViewById(R.id.reloadLayout);
        reloadLayout.setOnClickListener(this);
        photoLayout = (LinearLayout) view.findViewById(R.id.ll_photo);
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);
    }

    /**
     * Does nothing until onCreateView has set the pager or when no page exists at the current
     * index; only ModuleFragment and TopicListFragment2 pages are refreshed here.
     */
    public void refreshCurrent() {
        if(viewPager !=null){
            int current = viewPager.getCurrentItem();
            if (!fragments.isEmpty() && fragments.size() > current) {
                if (fragments.get(current) instanceof ModuleFragment) {
                    ((ModuleFragment) fragments.get(current)).refresh();
                } else if (fragments.get(current) instanceof TopicListFragment2) {
                    ((TopicListFragment2) fragments.get(current)).refresh();
                }
            }
        }
    }

    // Starts loading the page after the current one unless it is already loading
    private void preloadNext(int currentPosition) {
        // The last page has no next one, so nothing is preloaded there.
        if (fragments.size() > currentPosition + 1) {
            if (fragments.get(currentPosition + 1) instanceof ModuleFragment) {
                // Skips a page whose loadState is 1 (pageMode for the other type); otherwise
                // clears the newest-first or count-tip flag, because this page is not the selected
                // one.
                if (((ModuleFragment) fragments.get(currentPosition + 1)).loadState != 1) {
                    ((ModuleFragment) fragments.get(currentPosition + 1)).setNewestFirst(false);
                    ((ModuleFragment) fragments.get(currentPosition + 1)).refreshWhenIdle();
                }
            } else if (fragments.get(currentPosition + 1) instanceof TopicListFragment2) {
                if (((TopicListFragment2) fragments.get(currentPosition + 1)).pageMode != 1) {
                    ((TopicListFragment2) fragments.get(currentPosition + 1)).setShowCountTip(false);
                    ((TopicListFragment2) fragments.get(currentPosition + 1)).refreshOnIdle();
                }
            }
        }
    }


    private void initPages() {
        fragments.clear();
        // Joins all forum keys with commas, e.g. keys a, b, c give ",a,b,c", and the leading comma
        // is then cut to "a,b,c"; with no forums the string stays empty and is left as is.
        String customizeKeys = "";
        int size = videoForums.size();
        for (int i = 0; i < size; i++) {
            customizeKeys = customizeKeys + "," + videoForums.get(i).getKey();
        }
        if (StringUtils.isNotEmpty((Object) customizeKeys)) {
            customizeKeys = customizeKeys.substring(1, customizeKeys.length());
        }
        for (int i = 0; i < size; i++) {
            // FragmentPagerAdapter names its pages "android:switcher:<pagerId>:<position>", so
            // after recreation the attached page is reused instead of building a second instance.
            Fragment existing = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (existing != null) {
                fragments.add(existing);
                continue;
            }
            // Only the "videoMediaer" forum becomes a TopicListFragment2; every other forum
            // becomes a ModuleFragment.
            if (videoForums.get(i).getKey().equals("videoMediaer")) {
                Bundle args = new Bundle();
                args.putString("key", videoForums.get(i).getKey());
                args.putString("moduleName", videoForums.get(i).getName());
                TopicListFragment2 fragment = new TopicListFragment2();
                fragment.setArguments(args);
                fragments.add(fragment);
            } else {
                Bundle args = new Bundle();
                args.putString("key", videoForums.get(i).getKey());
                args.putString("moduleName", videoForums.get(i).getName());
                // Only the "app100" page receives the joined keys of all sibling forums.
                if ("app100".equals(videoForums.get(i).getKey())) {
                    args.putString("customizeKeys", customizeKeys);
                }
                ModuleFragment fragment = new ModuleFragment();
                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }
        // With no forums the pager gets no adapter and no page listener.
        if (!fragments.isEmpty()) {
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
            if (size > 0) {
                viewPager.setCurrentItem(0);
            }
            // Page 0 is the one shown first, so it gets the same flag onPageSelected sets on a
            // selected page.
            if (fragments.get(0) instanceof ModuleFragment) {
                ((ModuleFragment) fragments.get(0)).setNewestFirst(true);
            } else {
                ((TopicListFragment2) fragments.get(0)).setShowCountTip(true);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reload shows a progress dialog and refreshes the current page, search opens
        // StrategySearchActivity, and the photo button broadcasts "ONREFRESH" for other receivers.
        switch (v.getId()) {
            case R.id.reloadLayout:
                MobclickAgent.onEvent(getActivity(), "headline_net_outwork_click");
                Analytics.reportEvent(getActivity(), "headline_net_outwork_click");
                showProgressDialog("正在拼命加载...");
                refreshCurrent();
                break;
            case R.id.re_serach:
                getActivity().startActivity(new Intent(getActivity(), StrategySearchActivity.class));
                break;
            case R.id.photo_image_button:
                Intent broadcast = new Intent();
                broadcast.setAction("ONREFRESH");
                getActivity().sendBroadcast(broadcast);
                break;
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }


        @Override
        public void onPageSelected(int arg0) {

            viewPager.setCurrentItem(arg0);
            // Reports the new index to the owner before any page work is done.
            pageListener.onResult(arg0);

            // The forum list and the fragment list are checked separately.
            if (!videoForums.isEmpty() && videoForums.size() > arg0) {
                currentKey = videoForums.get(arg0).getKey();
            }
            if (!fragments.isEmpty() && fragments.size() > arg0) {
                // For each page type, a page whose load flag is 0 starts loading, and the selected
                // page is switched to newest-first or count-tip display.
                if (fragments.get(arg0) instanceof TopicListFragment) {
                    if (((TopicListFragment) fragments.get(arg0)).refreshState == 0) {
                        ((TopicListFragment) fragments.get(arg0)).refreshList();
                    }
                    ((TopicListFragment) fragments.get(arg0)).setManualRefresh(true);
                    ((TopicListFragment) fragments.get(arg0)).hideNewCountTip();
                } else if (fragments.get(arg0) instanceof ModuleFragment) {
                    if (((ModuleFragment) fragments.get(arg0)).loadState == 0) {
                        ((ModuleFragment) fragments.get(arg0)).refreshWhenIdle();
                    }
                    ((ModuleFragment) fragments.get(arg0)).setNewestFirst(true);
                } else if (fragments.get(arg0) instanceof TopicListFragment2) {
                    if (((TopicListFragment2) fragments.get(arg0)).pageMode == 0) {
                        ((TopicListFragment2) fragments.get(arg0)).refreshOnIdle();
                    }
                    ((TopicListFragment2) fragments.get(arg0)).setShowCountTip(true);
                }
                // Runs only when the selected index has a page, so the next page starts loading
                // ahead of the swipe.
                preloadNext(arg0);
            }
        }
    };

    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;
        private FragmentManager fragmentManager;


        /**
         * Keeps the caller's list itself, so getCount and getItem follow later changes to it.
         */
        public CategoryPagerAdapter(FragmentManager fm, ArrayList<Fragment> objects) {
            super(fm);
            fragmentManager = fm;
            fragments = objects;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // Lets the pager recreate its pages whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass looks up the page by its switcher tag in the manager and calls
            // getItem only when none is attached yet.
            return super.instantiateItem(container, position);
        }
    }
}
