/*
 * Shows the product list for one mall category, with a four-tab sort bar above it. initViews reads
 * the category from the "menuButton" intent extra and puts a ProductListFragment for its key into
 * the frame layout. It also sizes a sliding indicator image to a quarter of the usable width. Tab
 * clicks go through onClick to moveIndicator, which animates the indicator from the tab in
 * selectedTab to the clicked one and then records the new tab. The sortBy methods recolour the
 * four tab labels and pass an ordering string to the shared fragment, and onDestroy cancels
 * pending Volley requests for three list URLs.
 */
package com.landanex.shop.ui.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.mall.MallMenu;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseFragmentActivity;
import com.landanex.shop.ui.homepage.ProductListFragment;

public class ClassiFyActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Clickable tab containers; onClick maps their ids to tab indexes 0 (recommend) through 3
	 * (price).
	 */
	private LinearLayout recommendLayout;
	private LinearLayout newsLayout;
	private LinearLayout salesVolumeLayout;
	private LinearLayout priceLayout;

	/**
	 * Indicator image that slides under the chosen tab; initViews sets its width to one tab width.
	 */
	private ImageView nowTabImage;
	private TextView recommendText;
	private TextView newsText;
	private TextView salesVolumeText;
	private TextView priceText;

	/**
	 * Horizontal pixel offsets of tabs 1, 2 and 3 from the indicator's resting position, computed
	 * once in initViews; tab 0 sits at startOffset, which is 0.
	 */
	private int tabWidth;
	private int secondTabX;
	private int thirdTabX;
	private int startOffset = 0;
	/**
	 * The ProductListFragment created in initViews; the sortBy methods cast it, so they may only
	 * run after initViews has set it.
	 */
	Fragment fragment;
	/**
	 * Index 0 to 3 of the tab the indicator currently rests on; moveIndicator reads it as the
	 * animation start and then updates it.
	 */
	int selectedTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classfy);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initViews() {
		// A missing extra closes the activity and returns before any view or fragment is touched.
		MallMenu item = (MallMenu) getIntent().getSerializableExtra("menuButton");
		if (item == null) {
			finish();
			return;
		}
		initTitle();
		titleHelper.getRightView().setVisibility(View.GONE);
		if (StringUtils.isEmpty((Object) item.getKey())) finish();
		// The fragment is built from the category key in TYPE_CATEGORY mode and replaces whatever
		// occupies R.id.frameLayout.
		fragment = new ProductListFragment(item.getKey(), ProductListFragment.TYPE_CATEGORY);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frameLayout, fragment);
		transaction.commit();
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
		recommendLayout = (LinearLayout) findViewById(R.id.recommend);
		newsLayout = (LinearLayout) findViewById(R.id.news);
		salesVolumeLayout = (LinearLayout) findViewById(R.id.salesVolume);
		priceLayout = (LinearLayout) findViewById(R.id.price);
		nowTabImage = (ImageView) findViewById(R.id.img_tab_now);
		recommendText = (TextView) findViewById(R.id.recommendText);
		newsText = (TextView) findViewById(R.id.newsText);
		salesVolumeText = (TextView) findViewById(R.id.salesVolumeText);
		priceText = (TextView) findViewById(R.id.priceText);

		recommendLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		salesVolumeLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);

		// The usable width is the screen width less 20 dp, split evenly into four tabs. For
		// example, on a 1080 px screen where 20 dp is 60 px, width is 1020, tabWidth 255,
		// secondTabX 510 and thirdTabX 765; integer division drops any remainder.
		int width = DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 20.0F);
		tabWidth = width / 4;
		secondTabX = 2 * tabWidth;
		thirdTabX = 3 * tabWidth;
		nowTabImage.getLayoutParams().width = width / 4;
		// Recommend is the starting tab: this highlights its label and sends the first ordering to
		// the fragment, matching selectedTab 0.
		sortByRecommend();

	}

	/**
	 * Each sortBy method paints its own label white and the other three gray6, then sets the
	 * fragment's ordering: price.desc here, saleQty.desc for sales, and time.desc for both news
	 * and recommend.
	 */
	final void sortByPrice() {
		priceText.setTextColor(getResources().getColor(R.color.white));
		salesVolumeText.setTextColor(getResources().getColor(R.color.gray6));
		newsText.setTextColor(getResources().getColor(R.color.gray6));
		recommendText.setTextColor(getResources().getColor(R.color.gray6));
		((ProductListFragment) fragment).setOrdering("price.desc");
	}

	final void sortBySales() {
		priceText.setTextColor(getResources().getColor(R.color.gray6));
		salesVolumeText.setTextColor(getResources().getColor(R.color.white));
		newsText.setTextColor(getResources().getColor(R.color.gray6));
		recommendText.setTextColor(getResources().getColor(R.color.gray6));
		((ProductListFragment) fragment).setOrdering("saleQty.desc");
	}

	final void sortByNews() {
		priceText.setTextColor(getResources().getColor(R.color.gray6));
		newsText.setTextColor(getResources().getColor(R.color.white));
		recommendText.setTextColor(getResources().getColor(R.color.gray6));
		salesVolumeText.setTextColor(getResources().getColor(R.color.gray6));
		((ProductListFragment) fragment).setOrdering("time.desc");
	}

	final void sortByRecommend() {
		priceText.setTextColor(getResources().getColor(R.color.gray6));
		recommendText.setTextColor(getResources().getColor(R.color.white));
		newsText.setTextColor(getResources().getColor(R.color.gray6));
		salesVolumeText.setTextColor(getResources().getColor(R.color.gray6));
		((ProductListFragment) fragment).setOrdering("time.desc");
	}

	// Slides the tab indicator from the currently selected tab to the given one
	public void moveIndicator(int i) {
		// Each TranslateAnimation runs from the old tab's x offset to the new one's. Offsets are
		// measured from the view's own layout position, which never moves, so each tab has a fixed
		// offset; for example, tab 0 to tab 2 runs from 0 to secondTabX. Clicking the tab already
		// selected, or passing an index outside 0 to 3, matches no branch and leaves animation
		// null.
		Animation animation = null;
		switch (i) {
		case 0:
			if (selectedTab == 1) {
				animation = new TranslateAnimation(tabWidth, 0, 0, 0);
			} else if (selectedTab == 2) {
				animation = new TranslateAnimation(secondTabX, 0, 0, 0);
			} else if (selectedTab == 3) {
				animation = new TranslateAnimation(thirdTabX, 0, 0, 0);
			}
			break;
		case 1:
			if (selectedTab == 0) {
				animation = new TranslateAnimation(startOffset, tabWidth, 0, 0);
			} else if (selectedTab == 2) {
				animation = new TranslateAnimation(secondTabX, tabWidth, 0, 0);
			} else if (selectedTab == 3) {
				animation = new TranslateAnimation(thirdTabX, tabWidth, 0, 0);
			}
			break;
		case 2:
			if (selectedTab == 1) {
				animation = new TranslateAnimation(tabWidth, secondTabX, 0, 0);
			} else if (selectedTab == 0) {
				animation = new TranslateAnimation(startOffset, secondTabX, 0, 0);
			} else if (selectedTab == 3) {
				animation = new TranslateAnimation(thirdTabX, secondTabX, 0, 0);
			}
			break;
		case 3:
			if (selectedTab == 0) {
				animation = new TranslateAnimation(startOffset, thirdTabX, 0, 0);
			} else if (selectedTab == 1) {
				animation = new TranslateAnimation(tabWidth, thirdTabX, 0, 0);
			} else if (selectedTab == 2) {
				animation = new TranslateAnimation(secondTabX, thirdTabX, 0, 0);
			}
			break;
		default:
			break;
		}
		// Only a real move updates selectedTab; fill-after keeps the image at the end offset once
		// the 150 ms animation ends, since otherwise it would snap back to tab 0's position.
		if (animation != null) {
			selectedTab = i;
			animation.setFillAfter(true);
			animation.setDuration(150);
			animation.setAnimationListener(new TabAnimationListener(this));
			nowTabImage.startAnimation(animation);
		}
	}

	/**
	 * Forwards the click to the base class first, then turns each of the four tab ids into its
	 * index; other ids do nothing here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recommend:
			moveIndicator(0);
			break;
		case R.id.news:
			moveIndicator(1);
			break;
		case R.id.salesVolume:
			moveIndicator(2);
			break;
		case R.id.price:
			moveIndicator(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Requests still pending for these URLs are cancelled before the activity is torn down.
		VolleyService.newInstance().cancelAll(ApiUrls.CLASSIFY_GOODS_URL);
		VolleyService.newInstance().cancelAll(ApiUrls.ActivityApis.SALE_ENTITY_LIST_URL);
		VolleyService.newInstance().cancelAll(ApiUrls.CLASSIFY_MENU_URL);
		super.onDestroy();
	}

}
