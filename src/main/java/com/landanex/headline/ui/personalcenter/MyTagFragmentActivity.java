/*
 * Shows two tag-list fragments as swipeable pages under a horizontal tab strip. initView styles
 * the tabs, builds both fragments with the launching intent's extras, and puts them in a ViewPager
 * through an inner adapter over the fragments list. The pager and the tab strip drive each other
 * through onPageSelected and onTabChecked, and the back button finishes the activity.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.component.HorizontalTabView;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyTagFragmentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, HorizontalTabView.OnTabCheckedListener{

    private HorizontalTabView tabView;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    private Fragment firstFragment;
    private Fragment secondFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag_list);
        initView();
    }

    // 通过findViewById()方法实例化布局中的组件
    private void initView() {
        tabView = (HorizontalTabView) findViewById(R.id.horizontal_tab_view);
        tabView.setTabLineBackgroundColor(getResources().getColor(R.color.red_f2));
        tabView.setTabTextSize(19);
        tabView.setTabTextColor(R.drawable.selector_tab_common_color);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.btn_back).setOnClickListener(this);
        fragments = new ArrayList<Fragment>();
        firstFragment = new MyTagsFragment();
        // Both pages get the same intent extras, so each fragment reads the same launch arguments.
        firstFragment.setArguments(getIntent().getExtras());
        secondFragment = new MyTagsFragment2();
        secondFragment.setArguments(getIntent().getExtras());
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        viewPager.setAdapter(new FragmentPagerAdapter2());
        // With two pages, a limit of 1 keeps the other page's fragment alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        // Swipes move the tab through onPageSelected, and tab taps move the pager through
        // onTabChecked, keeping both in step.
        viewPager.setOnPageChangeListener(this);
        tabView.setOnTabCheckedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        tabView.setCurrentTab(position);
    }

    @Override
    public void onTabChecked(View view, int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only session timing is sent to Umeng here; no page name is recorded.
        MobclickAgent.onPause(this);
    }

    /**
     * Hands out the two pre-built fragments by position; FragmentPagerAdapter calls getItem only
     * when the manager holds no fragment for that position, so after a restore the manager's own
     * fragments are shown instead of these instances.
     */
    class FragmentPagerAdapter2 extends FragmentPagerAdapter {

        public FragmentPagerAdapter2() {
            super(getSupportFragmentManager());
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
