/*
 * Shows points and coupons as two tabs. It builds a PointFragment and a CouponFragment, gives them
 * the titles 积分 and 优惠券, and passes both with the fragment manager to a CouponPagerAdapter.
 */
package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.landanex.headline.R;
import com.landanex.headline.ui.personalcenter.adapter.CouponPagerAdapter;
import com.landanex.shop.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

    public class CouponJifenActivity extends BaseFragmentActivity{
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_common_fragment);
        // This is called after setContentView, so content_frame exists when setupTabs adds to it.
        init();
        }

    FragmentTransaction transaction ;
    public  void init(){
        setupTabs();
    }

    private void setupTabs() {
        List<Fragment> fs = new ArrayList<Fragment>();
        fs.add(new PointFragment());
        fs.add(new CouponFragment());

        final String[] titles = {"积分", "优惠券"};

        CouponPagerAdapter myPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(), "积分与优惠券", titles, fs);
        transaction  = getSupportFragmentManager().beginTransaction();
        // add takes a Fragment here, so CouponPagerAdapter is itself a fragment. It is placed into
        // content_frame in one committed transaction, and that transaction is kept in a field.
        transaction.add(R.id.content_frame, myPagerAdapter).commit();
    }
}
