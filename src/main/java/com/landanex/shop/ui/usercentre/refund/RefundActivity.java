/*
 * Hosts the after-sale screen with two tabs: return/exchange requests and refund requests.
 * initFragments builds the two list fragments in tab order. It wraps them with their titles in a
 * CouponPagerAdapter and places that adapter, used as a fragment, into content_frame.
 */
package com.landanex.shop.ui.usercentre.refund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.landanex.headline.R;
import com.landanex.headline.ui.personalcenter.adapter.CouponPagerAdapter;
import com.landanex.shop.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退换货和退款
 */
public class RefundActivity extends BaseFragmentActivity{

	/**
	 * Tab container fragment, built in initFragments and shown in content_frame.
	 */
	CouponPagerAdapter tabAdapter;
    List<Fragment> fragments;
    FragmentTransaction fragmentTransaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		initFragments();
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		RefundGoodsFragment refundGoodsFragment = new RefundGoodsFragment();
		// Index 0 of fragments pairs with index 0 of titles, so the two lists must stay in the
		// same order.
		fragments.add(refundGoodsFragment);
		RefundMoneyFragment refundMoneyFragment = new RefundMoneyFragment();
		fragments.add(refundMoneyFragment);
		
		String[] titles = { "退换货", "退款" };
		// The third argument is the heading text passed to the tab container along with the titles
		// and fragments.
		tabAdapter = new CouponPagerAdapter(getSupportFragmentManager(), "退换货退款", titles, fragments);

		// Places the tab container in content_frame in one transaction and commits it straight away.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, tabAdapter).commit();
	}
}
