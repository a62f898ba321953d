package com.landanex.headline.ui.personalcenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.landanex.headline.ui.personalcenter.message.MessageCenterFragment;

import java.util.List;

/**
 * The titled tab page of the shop's points and coupons and of its after-sales: the message centre's tabs under
 * another title.
 */
public class CouponPagerAdapter extends MessageCenterFragment {

    public CouponPagerAdapter() {
    }

    public CouponPagerAdapter(FragmentManager fragmentManager, String title, String[] tabTitles, List<Fragment> fragments) {
        super(fragmentManager, title, tabTitles, fragments);
    }
}
