/*
 * Shows a two-page screen that switches between an attention list and a fans list, under a header
 * of two tab labels, each with an underline view. The pages sit in a ViewPager fed by
 * TabPagerAdapter from the shared fragments list, where index 0 is attention and index 1 is fans.
 * Tapping a header moves the pager through TabClickListener. After every pager update, the
 * adapter's finishUpdate repaints the header, so swipes and taps leave the same highlight: red
 * text and a visible line on the current tab, gray text and a hidden line on the other.
 */
package com.landanex.shop.ui.usercentre.attention;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class AttentionFansActivity extends BaseFragmentActivity {

    // 头部
    TextView titleText;
    LinearLayout backButtonLayout;

    LinearLayout attentionLayout;
    LinearLayout fansLayout;
    TextView attentionText;
    TextView fansText;
    View attentionLine;
    View fansLine;
    ViewPager viewPager;
    /**
     * TabPagerAdapter reads this list for both its pages and its count, so it must be filled
     * before the adapter is set on the pager.
     */
    List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        initViews();
    }

    private void initViews() {
        backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        // The activity itself receives the back layout's click, not a TabClickListener.
        backButtonLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("关注和粉丝");

        attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        attentionText = (TextView) findViewById(R.id.text_attention);
        fansText = (TextView) findViewById(R.id.text_fans);
        // Each header gets its own listener carrying the page index it opens: 0 for attention, 1
        // for fans.
        attentionLayout.setOnClickListener(new TabClickListener(0));
        fansLayout.setOnClickListener(new TabClickListener(1));
        attentionLine = findViewById(R.id.view_attention);
        fansLine = findViewById(R.id.view_fans);
        attentionLine = findViewById(R.id.view_attention);

        // Both pages are the same fragment class, built with no arguments.
        AttentionListFragment attentionFragment = new AttentionListFragment();
        AttentionListFragment fansFragment = new AttentionListFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(attentionFragment);
        fragments.add(fansFragment);
        viewPager = (ViewPager) findViewById(R.id.attention_viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Moves the pager to the stored position and recolours the header at once. The branch that
     * runs depends on the clicked view's id, so a listener attached to any other view does
     * nothing.
     */
    @SuppressLint("ResourceAsColor")
    class TabClickListener implements View.OnClickListener {
        int position = 0;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;

            case R.id.ll_attention:
                viewPager.setCurrentItem(position);
                attentionText.setTextColor(getResources().getColor(R.color.red));
                fansText.setTextColor(getResources().getColor(R.color.gray_6c));
                attentionLine.setVisibility(View.VISIBLE);
                fansLine.setVisibility(View.INVISIBLE);
                break;

            case R.id.ll_fans:
                viewPager.setCurrentItem(position);
                attentionLine.setVisibility(View.INVISIBLE);
                fansLine.setVisibility(View.VISIBLE);
                fansText.setTextColor(getResources().getColor(R.color.red));
                attentionText.setTextColor(getResources().getColor(R.color.gray_6c));
                break;
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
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
         * Called after each batch of pager changes, including swipes that never reach
         * TabClickListener, so the header is re-derived from the current item: 0 highlights
         * attention and any other index highlights fans.
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);

            if(viewPager.getCurrentItem() == 0){
                attentionLine.setVisibility(View.VISIBLE);
                fansLine.setVisibility(View.INVISIBLE);
                attentionText.setTextColor(getResources().getColor(R.color.red));
                fansText.setTextColor(getResources().getColor(R.color.gray_6c));

            }else{

                fansLine.setVisibility(View.VISIBLE);
                attentionLine.setVisibility(View.INVISIBLE);
                fansText.setTextColor(getResources().getColor(R.color.red));
                attentionText.setTextColor(getResources().getColor(R.color.gray_6c));

            }

        }
    }
}
