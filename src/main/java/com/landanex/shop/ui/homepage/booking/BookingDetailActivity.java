/*
 * Shows one booking campaign and lets the user book it or buy it. onCreate sets the title, wires
 * an empty recommended-goods grid, then issues a GET for the campaign. On success the result is
 * stored in appointDef, which feeds three steps: bindAppointView fills the banner, the text and
 * two product tiles and wires their clicks, refreshRecGoods fills the grid, and updateBookButton
 * picks the button's label and state from the campaign's time windows. Tapping an enabled button
 * sends a check request, and on success opens BookingMobileActivity with the campaign view
 * attached.
 */
package com.landanex.shop.ui.homepage.booking;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.booking.AppointDefResult;
import com.landanex.shop.bean.booking.AppointDefSkuView;
import com.landanex.shop.bean.booking.AppointDefView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.util.image.ImageLoader;
import com.landanex.shop.util.image.ImageLoader2;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.homepage.trial.SpokerActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 预约详情
 * 
 */
public class BookingDetailActivity extends BaseActivity {

	/**
	 * 推荐商品列表
	 */
	private GridView recGoodsGridView;

	/**
	 * 预约信息
	 */
	AppointDefResult appointDef;

	/**
	 * 推荐商品列表适配器
	 */
	RecGoodsAdapter adapter;
	/**
	 * Becomes true once the scroll view has been moved to the top, so later focus gains, such as
	 * coming back from another screen, keep the user's scroll position.
	 */
	private boolean scrolledToTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_detail);
		initTitleBar();
		initRecGoods();
		loadAppointDetail();
	}

	/**
	 * Focus arrives after the first layout, so the scroll to the top runs against laid-out
	 * content; the flag limits it to the first time the view is found.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!scrolledToTop && hasFocus) {
			ScrollView scrollView = (ScrollView) findViewById(R.id.booking_detail_scroll_view);
			if (scrollView != null) {
				scrollView.smoothScrollTo(0, 0);
				scrolledToTop = true;
			}
		}
	}

	/**
	 * 初始化推荐商品列表
	 */
	private void initRecGoods() {
		// 初始化推荐商品列表
		recGoodsGridView = (GridView) findViewById(R.id.rec_goods_grid_view);
		// The adapter starts empty and only gets data in refreshRecGoods, after the campaign
		// request succeeds.
		adapter = new RecGoodsAdapter();
		recGoodsGridView.setAdapter(adapter);
		recGoodsGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the adapter's current data, so a tapped cell always
						// matches the list last set by refreshRecGoods.
						AppointDefSkuView skuView = adapter.getItem(position);
						openGoodsDetail(skuView.getSkuId(), skuView.getSubName());
					}
				});
	}

	/**
	 * 初始化预约信息
	 */
	private void loadAppointDetail() {

		// The response is parsed into AppointDefResult; errors are reported only through
		// onFailure, and no retry is made here.
		VolleyService
				.newInstance(ApiUrls.APPOINT_DEF_DETAIL)
				.setShowError(true)
				.setTypeClass(AppointDefResult.class)
				.setResponse(new IResponse<AppointDefResult>() {

					@Override
					public void onSuccess(String tag, String hint, AppointDefResult result) {
						// bindAppointView, refreshRecGoods and updateBookButton all read
						// appointDef, so it must be assigned before any of them runs.
						appointDef = result;

						bindAppointView();

						// 初始化推荐商品
						refreshRecGoods();
						
						//初始化预约按钮
						updateBookButton();
					}

					@Override
					public void onFailure(String tag, int errno, String errmsg) {
						VolleyHelper.handleErrorHint(errno, errmsg);
					}
				}).doGet();
	}

	/**
	 * 刷新推荐商品
	 */
	final void refreshRecGoods() {

		// Replaces the whole list with the result's SKU views; notifyDataSetChanged makes the grid
		// redraw with it.
		adapter.setData(appointDef.getAppointDefSkuViews());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化活动信息
	 */
	final void bindAppointView() {
		
		// The screen width is captured once as a final local so the asynchronous load listeners
		// below can size their views from it.
		final int screenWidth = DensityUtils.getScreenWidth(this);

		final AppointDefView appointDefView = appointDef.getAppointDefView();
		
		// 活动图片
		final ImageView adImageView = (ImageView) findViewById(R.id.booking_ad_image_view);
		ImageLoader2 imageLoader = new ImageLoader2();
		imageLoader.setOnLoadListener(new ImageLoader2.OnLoadListener() {
			
			@Override
			public void onLoad(Bitmap result, Exception e){
				// If loading fails, the view's layout params stay as the layout file gave them.
				if(e != null){
					return;
				}
				
				int desireWidth = screenWidth;
				// The multiplication comes before the integer division, keeping the banner's
				// aspect ratio; for a 1080-pixel screen, 1080 * 356 / 630 = 610 after truncation.
				int desireHeight = desireWidth * 356 / 630;//356,630是原图片的大小
				ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
				layoutParams.width = desireWidth; 
				layoutParams.height = desireHeight;
				adImageView.setLayoutParams(layoutParams);
			}
		});
		imageLoader.load(adImageView, appointDefView.getProductImg(), R.drawable.waterfall_deflaut_goods);
		//活动
		TextView desc1 = (TextView) findViewById(R.id.booking_desc1);
		
		// "0.##" drops trailing zeros and rounds to two decimals: 199.0 shows as "199" and 199.456
		// as "199.46". The filled-in template is parsed as HTML, so tags in the resource or the
		// name take effect.
		desc1.setText(Html.fromHtml(getString(R.string.booking_name_price, appointDefView.getName(), new DecimalFormat("0.##").format(appointDefView.getProductPrice()))));
		TextView desc2 = (TextView) findViewById(R.id.booking_desc2);
		desc2.setText(Html.fromHtml(appointDefView.getSummary()));
		
		final ImageView img1 = (ImageView) findViewById(R.id.img1);
		
		ImageLoader2 loader = new ImageLoader2();
		loader.setOnLoadListener(new ImageLoader2.OnLoadListener() {
			
			@Override
			public void onLoad(Bitmap result, Exception e){
				if(e != null){
					return;
				}
				
				// Each tile is square at half the screen width, so the two fill one row: a
				// 1080-pixel screen gives 540 by 540.
				int desireWidth = screenWidth / 2;
				int desireHeight = desireWidth;//256,256是原图片的大小
				ViewGroup.LayoutParams layoutParams = img1.getLayoutParams();
				layoutParams.width = desireWidth; 
				layoutParams.height = desireHeight;
				img1.setLayoutParams(layoutParams);
			}
		});
		loader.load(img1, appointDefView.getImg1(), R.drawable.waterfall_deflaut_goods);
		
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first SKU id reaches the goods page; openGoodsDetail does not forward
				// the name.
				openGoodsDetail(appointDefView.getSkuId1(), appointDefView.getSkuName1());
			}
		});
		
		final ImageView img2 = (ImageView) findViewById(R.id.img2);
		ImageLoader2 loader2 = new ImageLoader2();
		loader2.setOnLoadListener(new ImageLoader2.OnLoadListener() {
			
			@Override
			public void onLoad(Bitmap result, Exception e){
				if(e != null){
					return;
				}
				
				int desireWidth = screenWidth / 2;
				int desireHeight = desireWidth;//256,256是原图片的大小
				ViewGroup.LayoutParams layoutParams = img2.getLayoutParams();
				layoutParams.width = desireWidth; 
				layoutParams.height = desireHeight;
				img2.setLayoutParams(layoutParams);
			}
		});
		loader2.load(img2, appointDefView.getImg2(), R.drawable.waterfall_deflaut_goods);
		
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openGoodsDetail(appointDefView.getSkuId2(), appointDefView.getSkuName2());
			}
		});
		
		// prodLink2 is a comma-separated list, split once at bind time; both the ad image and the
		// detail link open its second entry, or its only entry when there is no comma.
		final String[] links = appointDefView.getProdLink2().split(",");
		final String link = links.length > 1 ? links[1] : links[0];
		adImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openWebPage(link);
			}
		});
		View viewDetail = findViewById(R.id.tv_view_detail);
		viewDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openWebPage(link);
			}
		});
	}

	/**
	 * 在应用内打开网页
	 * @param url
	 */
    private void openWebPage(String url){
        // Opens the page in the in-app SpokerActivity, passing the address under the "url" extra.
        Intent intent = new Intent(BookingDetailActivity.this, SpokerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

	/**
	 * 打开浏览器窗口
	 * @param url
	 */
    final void openExternalUrl(String url){
        // Hands the URI to whatever app handles ACTION_VIEW. If none does, startActivity throws
        // ActivityNotFoundException, and a toast with the URL is shown instead.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try{
            startActivity(intent);
        }catch(ActivityNotFoundException e){
            ToastUtils.show(getString(R.string.activity_not_found, url));
        }
    }

	private void fetchAppointDef(boolean share) {
		// The progress dialog shown before the request is hidden in both callbacks. The check
		// sends the campaign id and product id.
		final AppointDefView appointDefView = appointDef.getAppointDefView();
		showProgressDialog(getString(R.string.loading));
		VolleyService.newInstance(ApiUrls.APPOINT_CHECK)
		.setDataParse(false)
		.setRequest(new IRequest() {
			
			@Override
			public HashMap<String, String> getParams(String tag) {
				HashMap<String, String> parmaMap = new HashMap<String, String>();
				parmaMap.put("defId", appointDefView.getId());
				parmaMap.put("productId", appointDefView.getProductId());
				return parmaMap;
			}
		}).setResponse(new IResponse<Object>() {

			@Override
			public void onSuccess(String tag, String msg, Object result) {
				hideProgressDialog();
				
				// Reusing this activity's own intent carries its incoming extras forward, with
				// appointDefView added for the mobile screen.
				Intent intent = getIntent();
				intent.setClass(BookingDetailActivity.this, BookingMobileActivity.class);
				intent.putExtra("appointDefView", appointDefView);
				startActivity(intent);
			}

			@Override
			public void onFailure(String tag, int errno, String errmsg) {
				hideProgressDialog();
				VolleyHelper.handleErrorHint(errno, errmsg);
			}
		}).doGet();
	}
	

	/**
	 * 打开商品详情页
	 * @param skuId
	 */
	final void openGoodsDetail(String skuId, String viewName) {

		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("skuId", skuId);
		startActivity(intent);
	}
	
	/**
	 * 更新预约按钮状态
	 */
	final void updateBookButton(){
		// Wires the button and then sets its label, enabled state and tag from the time windows.
		// It depends on appointDef having been loaded.
		final AppointDefView appointDefView = appointDef.getAppointDefView();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Button actionButton = (Button) findViewById(R.id.btn_action);
		// The tag is set only in the two enabled branches below: "0" for the booking window and
		// "1" for the sale window. An empty tag makes a tap do nothing.
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if(TextUtils.isEmpty(tag)){
					return;
				}
				if("0".equals(tag)){
					//立刻预约
					fetchAppointDef(false);
				} else {
					//开始抢购
					fetchAppointDef(true);
				}
			}
		});
		// All four timestamps use one pattern. If any field fails to parse, none of the state
		// below is set, and the button keeps its layout text and enabled state.
		try {
			Date startDate = sdf.parse(appointDefView.getAppointDefStartTime());
			Date endDate = sdf.parse(appointDefView.getAppointDefEndTime());
			Date saleStartDate = sdf.parse(appointDefView.getAppointDefSaleStart());
			Date saleEndDate = sdf.parse(appointDefView.getSaleEnd());
			// The server's time is used when present, so the window check does not depend on the
			// device clock; the device time is the fallback.
			Date now = null;
			if(TextUtils.isEmpty(appointDefView.getSystemTime())){
				now = Calendar.getInstance().getTime();
			} else {
				now = sdf.parse(appointDefView.getSystemTime());
			}
			// 即将开始
			if (now.before(startDate)) {
				actionButton.setText(R.string.booking_not_start);
				actionButton.setEnabled(false);

			}
			// 立刻预约
			else if (now.after(startDate) && now.before(endDate)) {
				actionButton.setText(R.string.booking_at_once);
				actionButton.setEnabled(true);
				actionButton.setTag("0");

			}
			// 预约结束
			else if (now.after(endDate) && now.before(saleStartDate)) {
				actionButton.setText(R.string.booking_over);
				actionButton.setEnabled(false);
			}
			// 开抢
			else if (now.after(saleStartDate) && now.before(saleEndDate)) {
				actionButton.setText(R.string.start_buy);
				actionButton.setEnabled(true);
				actionButton.setTag("1");
			}
			// 结束
			else if (now.after(saleEndDate)) {
				actionButton.setText(R.string.buy_over);
				actionButton.setEnabled(false);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.booking_detail);
		// The back button's click goes to the inherited onClick of BaseActivity.
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	/**
	 * 推荐商品列表适配器
	 */
	class RecGoodsAdapter extends BaseListAdapter<AppointDefSkuView> {

		/**
		 * Computed once when the adapter is built: two-ninths of the screen width, so 1080 pixels
		 * gives 240.
		 */
		int imageHeight = DensityUtils.getScreenWidth(BookingDetailActivity.this) * 2 / 9;

		public RecGoodsAdapter() {
			super(BookingDetailActivity.this);
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup viewgroup,
				int position) {

			return inflater.inflate(
					R.layout.layout_booking_detail_rec_goods_item, viewgroup,
					false);
		}

		@Override
		protected void bindView(View view, int position) {

			AppointDefSkuView skuView = getItem(position);

			ImageView goodsImageView = (ImageView) findView(view,
					R.id.goods_image_view);
			// Set on every bind, so reused cells keep the same image height.
			goodsImageView.getLayoutParams().height = imageHeight;
			// The price is shown as the raw value with the "元" suffix appended.
			ImageLoader.getInstance(true).displayImage(skuView.getMainSkuCloudPath(), goodsImageView);

			((TextView) findView(view, R.id.goods_title_text_view)).setText(skuView
					.getSkuName());
			((TextView) findView(view, R.id.goods_sub_title_text_view)).setText(skuView
					.getSubName());
			((TextView) findView(view, R.id.goods_price_text_view)).setText(skuView
					.getSalesPrice() + "元");
		}

	}
}
