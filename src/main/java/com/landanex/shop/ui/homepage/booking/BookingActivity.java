/*
 * Shows the booking home screen, with a banner area on top and a non-scrolling list of rush items
 * below. onCreate first checks the application extras for a non-empty booking_control value; if it
 * finds one, it opens BookingDetailActivity and finishes without building this screen. Otherwise
 * it lays out the views and requests an AppointHomeResult. showBanners and bindRushList both read
 * homeResult, so it must be assigned before either runs. The banner area shows either a single
 * half-height image or a looping pager with dot indicators.
 */
package com.landanex.shop.ui.homepage.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.shop.adapter.BannerPagerAdapter;
import com.landanex.shop.adapter.booking.rush.RushListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.booking.AppointDefView;
import com.landanex.shop.bean.booking.AppointHomeResult;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.shop.util.image.ImageLoader2;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.NoScrollListview;
import com.landanex.shop.ui.common.VerticalScrollView;
import com.landanex.shop.ui.homepage.goodsdetial.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约服务页面
 *
 */
@SuppressWarnings("deprecation")
public class BookingActivity extends BaseActivity {
	
	AppointHomeResult homeResult;
	VerticalScrollView scrollView;
	NoScrollListview bookingList;
	RushListAdapter rushAdapter;
	BannerPagerAdapter bannerAdapter;
	LinearLayout dotLayout;
	MyViewPager viewPager;
	ImageView[] dots;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning right after finish keeps setContentView and the request from running on an
		// activity that is closing.
		if(!TextUtils.isEmpty((CharSequence) SKGHeadlineApplication.getInstance().getExtras().get("booking_control"))){
			startActivity(new Intent(this, BookingDetailActivity.class));
			finish();
			return;
		}
			
		this.setContentView(R.layout.layout_booking);
       
		this.initViews();
		this.loadHome();
	}
	
	/**
	 * 描述：请求预约的信息
	 */
	private void loadHome(){
		//请求预约的信息
		 VolleyService.newInstance(ApiUrls.bookingHomeUrl)
			.setTypeClass(AppointHomeResult.class)
			.setShowError(true)
			.setResponse(new BookingResponse(this))
			.doGet();	
	}

	/**
	 * 描述：初始化界面视图
	 */
	@SuppressLint("NewApi")
	private void initViews(){
		scrollView = (VerticalScrollView) findViewById(R.id.scrollView);
		bookingList = (NoScrollListview) findViewById(R.id.booking_list);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		int width = DensityUtils.getScreenWidth(this);
		// The pager is half as tall as the screen is wide, e.g. a 1080px screen gives 1080x540.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width/2);
		viewPager.setLayoutParams(params);
		dotLayout = (LinearLayout) findViewById(R.id.viewGroup);
		
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.booking));
		
	}
	
	final void showBanners(){
		// The list holds at most one entry from the result, so the single-image branch is
		// the one taken; a null view from the result is not added.
		List<AppointDefView> tempBanners = new ArrayList<AppointDefView>(); 
		if(homeResult.getAppointDefView() != null){
			tempBanners.add(homeResult.getAppointDefView());
		}
		
		if(tempBanners != null && tempBanners.size() > 0){
			
			if(tempBanners.size() == 1){
				int w = DensityUtils.getScreenWidth(this);
				ImageView imageV = (ImageView) findViewById(R.id.image);
				// Uses the same 2:1 box as the pager, and the image callback receives the same
				// width w.
				imageV.setLayoutParams(new RelativeLayout.LayoutParams(w, w/2));
				imageV.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				ImageLoader2 loader = new ImageLoader2();
				loader.setCallback(new BookingImageCallback(this, imageV, w));
				loader.display(imageV, tempBanners.get(0).getImg(), R.drawable.waterfall_deflaut_goods);
				// The click listener receives the whole banner list, not only the entry on show.
				imageV.setOnClickListener(new BookingImageClickListener(this, tempBanners));
			} else {
				findViewById(R.id.image).setVisibility(View.GONE);
				
				viewPager.setVisibility(View.VISIBLE);
				
				List<String> urls = new ArrayList<String>();
				for(int i = 0; i < tempBanners.size(); i++){
					urls.add(tempBanners.get(i).getImg());
				}
				
				// One dot per banner. The first starts as circle_off, the drawable onPageSelected
				// gives the selected page.
				dots = new ImageView[tempBanners.size()];
				int dotWidth = DensityUtils.dp2px(this, 8);
				int dotPadding = DensityUtils.dp2px(this, 3);
				
		        bannerAdapter = new BannerPagerAdapter(this, urls);
		        if(tempBanners.size() > 1){
		        	for (int i = 0; i < urls.size(); i++) {
		        		ImageView img = new ImageView(this);
		        		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dotWidth, dotWidth);
		        		p.leftMargin = dotPadding;
		        		p.rightMargin = dotPadding;
		        		img.setLayoutParams(p);
		        		img.setPadding(2, 2, 2, 2);
		        		dots[i] = img;
		        		if (i == 0) {
		        			dots[i].setBackgroundResource(R.drawable.circle_off);
		        		} else {
		        			dots[i].setBackgroundResource(R.drawable.circle);
		        		}
		        		dotLayout.addView(dots[i]);
		        	}
		        	//设置循环滚动
		        	bannerAdapter.setInfinite(true);
		        	viewPager.setOnPageChangeListener(new PageChangeListener());
		        }
		        viewPager.setAdapter(bannerAdapter);
		        bannerAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(0);
				// The runnable is queued to run later on the UI thread, after the adapter and the
				// first item above are set.
				viewPager.post(new BannerReadyRunnable(this, tempBanners));
			}
		}
		scrollView.smoothScrollBy(0, 0);
	}
	
	/**
	 * Requires homeResult to be set first.
	 */
	final void bindRushList() {
		rushAdapter = new RushListAdapter(this, homeResult.getRushCollectViews());
		bookingList.setAdapter(rushAdapter);
	}
	
	@Override
	protected boolean isAutoRequest() {
		return true;
	}
	
	private final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			// The looping adapter can report positions beyond the banner count, so the position is
			// wrapped, e.g. 3 dots and position 7 give dot 1. The listener is attached only when
			// there is more than one banner, so dots is never empty here and the modulo cannot
			// divide by zero.
			int pos = position % dots.length;
			// Marks the wrapped dot circle_off and every other dot circle.
			for(int i=0; i<dots.length; i++){
				dots[pos].setBackgroundResource(R.drawable.circle_off);
				if(pos != i){
					dots[i].setBackgroundResource(R.drawable.circle);
				}
			}	
		}
		
	}
}
