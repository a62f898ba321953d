/*
 * Hosts a tabbed screen: onCreate binds views, shows a loading dialog and requests the cash
 * activity list through VolleyService, whose type token, request and response objects all receive
 * this activity. setupTabs then fills the fragments list in a fixed order: the activity list, the
 * gift page only when showGiftTab is set, then the image tab. It hands that list to a pager
 * adapter, so every later lookup by index depends on that order and on setupTabs having run.
 * onActivityResult routes returned results to those fragments: a login result reloads the list,
 * and image results are compressed into the app image directory and shown on the image tab.
 */
package com.landanex.shop.ui.homepage.agent;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.shop.adapter.ViewPagerFragmentAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.CashActivityView;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.util.image.BitmapCompressor;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseFragmentActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * 我的代言
 *
 */
public class AgentMainActivity extends BaseFragmentActivity {

	/*tab页面*/ 
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();	
	/*tab指示图片*/
	ImageView currentTabImage;
	/**
	 * The three tab header views. initViews gives each a TabClickListener with a fixed page index
	 * of 0, 1 or 2, and setupTabs removes the gift header from tabLayout or adds it back.
	 */
	View beingLayout;
	View shareToGiftLayout;
	View suggestionLayout;
	/*代言活动数据*/
	ArrayList<CashActivityView> cashActivityViews;
	
	/**
	 * Set to the first tab header in setupTabs and marked selected there.
	 */
	View selectedTab;
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private View bottomBar;
	/**
	 * Read once in initViews and used as the prefix of saved image names, e.g. sid abc and image
	 * x.jpg give abc_x.jpg.
	 */
	private String sid;
	/**
	 * Derived in setupTabs from the usable screen width divided by the number of pages.
	 */
	int pageWidth, doublePageWidth;
	/**
	 * Decides in setupTabs whether the gift page exists, which also moves the image tab from index
	 * 1 to index 2; onActivityResult mirrors this choice.
	 */
	boolean showGiftTab;
	int spareIndexOne = 0;
	int spareIndexTwo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyr_main);
		initViews();
		showProgressDialog(getString(R.string.loading));
		loadCashActivities();
	}

	/**
	 * 描述：初始化界面
	 */
	private void initViews() {
		sid = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance())
				.getString("sid");
		((TextView) findViewById(R.id.title)).setText(R.string.dyr_main_title);

		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

		bottomBar = findViewById(R.id.mainBottom);
		tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		currentTabImage = (ImageView) findViewById(R.id.img_tab_now);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Keeps one page on each side of the current one alive, so with three tabs the middle page
		// holds both of its neighbours.
		viewPager.setOffscreenPageLimit(1);
		beingLayout = findViewById(R.id.being_dyr_layout);
		shareToGiftLayout = findViewById(R.id.share_to_gift_layout);
		suggestionLayout = findViewById(R.id.dyr_suggestion_layout);
		// Indices are fixed per header. When the gift tab is hidden only two pages exist, and
		// ViewPager clamps index 2 to the last page, the image tab.
		beingLayout.setOnClickListener(new TabClickListener(0));
		shareToGiftLayout.setOnClickListener(new TabClickListener(1));
		suggestionLayout.setOnClickListener(new TabClickListener(2));
	}

	/**
	 * Returns true when a session id is stored. Otherwise it starts the login screen for a result
	 * with the caller's requestCode and returns false, so the caller must stop and wait for
	 * onActivityResult. A requestCode of 100 makes that result reload the first tab.
	 */
	public boolean requireLogin(int requestCode) {
		String sid = PrefsHelper.getInstance(
				SKGHeadlineApplication.getInstance()).getString("sid");
		if (StringUtils.isEmpty(sid)) {
			Intent intent = new Intent(this, LoginAndRegisterActivity.class);
			intent.putExtra("actionNeedLogin", true);
			startActivityForResult(intent, requestCode);
			return false;
		}
		return true;
	}

	public void shareActivity(String title, String description, String url,
			String imageUrl) {
		// -1 means no local icon; the bundled drawable is used only when no imageUrl is given.
		int iconId = -1;
		if (StringUtils.isEmpty(imageUrl)) {
			iconId = R.drawable.ic_free_buy_share;
		}
		
		//分享
		ShareManager.getInstance(getApplicationContext()).share(this, url, title, description,
				imageUrl, iconId,"","","","",false);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,
			Intent data) {
		// Only RESULT_OK results are handled, so any other result code is ignored.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			
				// Reloads the activity list fragment, which setupTabs always places at index 0.
				case 100:{
						ActivityListFragment fragment = (ActivityListFragment) fragments
								.get(0);
						fragment.showProgressDialog(getString(R.string.loading));
						fragment.loadData();
					}
					break;
					
				case 1:{	
						ImageTabFragment imageFragment = null;
						// The image tab's index depends on whether setupTabs added the gift page.
						if (showGiftTab) {
							imageFragment = (ImageTabFragment) fragments.get(2);
						} else {
							imageFragment = (ImageTabFragment) fragments.get(1);
						}
						
						// The source file sits in the cache directory under the fragment's image
						// name. The copy goes to the image directory with the session id prefixed,
						// e.g. abc_photo.jpg for sid abc.
						String imagePath = AppFileUtil.getCacheDirectory().getAbsolutePath() + File.separator + imageFragment.getImageName();
						
						String bigImagePath = AppFileUtil.getImageDirectory() + File.separator + sid + "_" + imageFragment.getImageName();
						
						BitmapCompressor.compress(imagePath, bigImagePath, CompressFormat.JPEG, 6);
						
						// Source and target are the same file here, so the output of the first
						// compression is compressed again and decoded for display. A null bitmap
						// leaves the fragment unchanged.
						Bitmap bitmap = BitmapCompressor.compressAndDecode(bigImagePath, bigImagePath, CompressFormat.JPEG, 600);
						if (bitmap != null) {
							imageFragment.setImage(bitmap, bigImagePath);
						} 
						
						// The cache file is deleted whether or not decoding succeeded; a failed
						// delete is only logged.
						try {
							FileUtils.forceDelete(new File(imagePath));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					break;
					
				case 2:{
						ImageTabFragment imageFragment = null;
						if (showGiftTab) {
							imageFragment = (ImageTabFragment) fragments.get(2);
						} else {
							imageFragment = (ImageTabFragment) fragments.get(1);
						}
						if (data != null) {
							Uri uri = data.getData();
							if (!TextUtils.isEmpty(uri.getAuthority())) {
								Cursor cursor = getContentResolver().query(uri,new String[] { Media.DATA }, null, null, null);
								if (null == cursor) {
									ToastUtils.show(R.string.common_img_not_found);
									return;
								}
								// A null cursor, an empty cursor or a blank path shows the
								// not-found toast and leaves the image tab unchanged.
								if (!cursor.moveToFirst()) {
									cursor.close();
									ToastUtils.show(R.string.common_img_not_found);
									return;
								}
								String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
								if (StringUtils.isEmpty(path)) {
									cursor.close();
									ToastUtils.show(R.string.common_img_not_found);
									return;
								}
								// The name after the last slash is kept, e.g. /sdcard/DCIM/a.jpg
								// is saved in the image directory as abc_a.jpg for sid abc.
								String name = path.substring(path.lastIndexOf("/") + 1);
								String savePath = AppFileUtil.getImageDirectory() + File.separator + sid + "_"+ name;
									
								Bitmap bitmap = BitmapCompressor.compressAndDecode(path, savePath,CompressFormat.JPEG, 600);
								if (null != bitmap) {
									imageFragment.setImage(bitmap, savePath);
								} else {
									// When compressAndDecode yields no bitmap, a plain compress
									// runs and the saved file is decoded directly.
									BitmapCompressor.compress(path, savePath,CompressFormat.JPEG,4);
									imageFragment.setImage(BitmapFactory.decodeFile(savePath, null), savePath);
								}
									
								cursor.close();
									
							} else {
									String path = uri.toString().replace("file://", "").trim();
									String name = path.substring(path.lastIndexOf("/") + 1);
									if (null != path) {
										String savePath = AppFileUtil.getImageDirectory()+ File.separator+sid+"_"+name;
										Bitmap bitmap = BitmapCompressor.compressAndDecode(path, savePath,CompressFormat.JPEG,600);
										if (null != bitmap) {
											imageFragment.setImage(bitmap, savePath);
										} else {
											BitmapCompressor.compress(path, savePath,CompressFormat.JPEG,4);
											imageFragment.setImage(BitmapFactory.decodeFile(savePath, null), savePath);
										}
									}
							}
						}
						
						
					}
					
					break;
					
			}
		}
		
	}

	/*获取代言的活动信息*/
	private void loadCashActivities() {
		// Issued as a GET; both onCreate and autoReload call this after showing the loading
		// dialog.
		VolleyService.newInstance(ApiUrls.cashActivityUrl)
			.setJsonKey("cashActivityViews")   //结果取自cashActivityViews字段
			.setTypeToken(new CashActivityTypeToken(this))
			.setRequest(new CashActivityRequest(this))   //请求参数
			.setResponse(new CashActivityResponse(this))  //返回值
			.doGet();
	}
	
	/**
	 * 描述：设置tab页面的切换事件
	 */
	final void setupTabs() {
		ActivityListFragment activityFragment = new ActivityListFragment();
		GiftFragment giftFragment = new GiftFragment();
		ImageTabFragment imageFragment = new ImageTabFragment();

		// Clearing first lets setupTabs run again without stacking duplicate pages.
		fragments.clear();
		fragments.add(activityFragment);
		if (showGiftTab) {
			// Re-adds the gift header at position 1 only when it is absent, so repeated calls
			// never add it twice.
			if (tabLayout.indexOfChild(shareToGiftLayout) == -1) {
				tabLayout.addView(shareToGiftLayout, 1);
			}
			fragments.add(giftFragment);
		} else {
			tabLayout.removeView(shareToGiftLayout);
		}

		fragments.add(imageFragment);

		selectedTab = beingLayout;
		selectedTab.setSelected(true);
		// e.g. a 1080px screen with dp2px(20) returning 60 gives a width of 1020. Three pages give
		// pageWidth 340 and doublePageWidth 680, while two pages give 510 and 1020. The indicator
		// image is sized to one page.
		int width = DensityUtils.getScreenWidth(this)-DensityUtils.dp2px(this, 20);
		pageWidth = width / fragments.size();
		doublePageWidth = 2 * pageWidth;
		currentTabImage.getLayoutParams().width = width/ fragments.size();

		bottomBar.setVisibility(View.VISIBLE);
		// No reference to the adapter is kept; TabChangeListener receives this activity.
		new ViewPagerFragmentAdapter(this.getSupportFragmentManager(), viewPager,fragments, new TabChangeListener(this));
	}

	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * Returns the live list, which stays null until it is assigned and is emptied in onDestroy.
	 */
	public ArrayList<CashActivityView> getCashActivityViews() {
		return cashActivityViews;
	}
	
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the lists are cleared.
		VolleyService.newInstance().cancelAll();
		fragments.clear();
		if(cashActivityViews != null){
			cashActivityViews.clear();
		}
		super.onDestroy();
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	/**
	 * Repeats the initial load by showing the dialog and requesting the list again, then reports
	 * true.
	 */
	@Override
	protected boolean autoReload() {
		this.showProgressDialog(getString(R.string.loading));
		loadCashActivities();
		return true;
	}

}
