package com.landanex.shop.ui.homepage.booking;

import android.content.Intent;
import android.view.View;

import com.landanex.shop.bean.booking.AppointDefView;

import java.util.List;

/**
 * A tapped banner opens the booking's detail.
 */
public class BookingImageClickListener implements View.OnClickListener {
	private final BookingActivity activity;

	public BookingImageClickListener(BookingActivity activity, List<AppointDefView> banners) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, BookingDetailActivity.class));
	}
}
