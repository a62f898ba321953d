package com.landanex.shop.ui.homepage.booking;

import com.landanex.shop.bean.booking.AppointDefView;

import java.util.List;

/**
 * Once the banner pager is laid out, it starts in the middle of its endless pages, on the first
 * banner, so that it can be swiped both ways.
 */
public class BannerReadyRunnable implements Runnable {
	private final BookingActivity activity;
	private final List<AppointDefView> banners;

	public BannerReadyRunnable(BookingActivity activity, List<AppointDefView> banners) {
		this.activity = activity;
		this.banners = banners;
	}

	@Override
	public void run() {
		int count = activity.bannerAdapter.getCount();
		activity.viewPager.setCurrentItem(count / 2 - (count / 2) % banners.size());
	}
}
