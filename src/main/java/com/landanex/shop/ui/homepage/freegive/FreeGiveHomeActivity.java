/*
 * Shows the free-give page: a two-column grid of promotions with live countdowns above a list of
 * share ad images, each filled by its own GET request, issued from onCreate and again from
 * autoReload. Tapping a running promotion's button starts a three-request chain: submitApply, then
 * checkPromotion on its result, then joinPromotion, which posts one unit to the cart and opens
 * OrderInfoActivity with the returned cart. While the chain runs the button's tag holds
 * "submited", and showRequestError clears it, so any failure lets the user tap again. Each
 * countdown timer is tracked both in its row's TextView tag and in countdownTimers, so a recycled
 * row and onDestroy can each cancel it.
 */
package com.landanex.shop.ui.homepage.freegive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.PromotionDefView;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.bean.slideshow.AdEntityListAPIResult;
import com.landanex.shop.bean.slideshow.AdEntityView;
import com.landanex.shop.network.volley.Request;
import com.landanex.shop.network.volley.Response;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.NoScrollGridView;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.shop.util.date.DateUtil;
import com.landanex.shop.ui.usercentre.FreeBuyActivity;
import com.landanex.shop.ui.usercentre.order.OrderInfoActivity;
import com.landanex.shop.util.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免费送活动首页
 */
public class FreeGiveHomeActivity extends BaseActivity {
	private NoScrollGridView freeGridView;
	private ListView shareListView;
	FreeActivityAdapter activityAdapter;
	ShareListAdapter shareAdapter;
	ScrollView scrollView;
	/**
	 * Holds every timer started by FreeActivityAdapter and not yet cancelled through
	 * cancelCountdown, so onDestroy can stop them all at once.
	 */
	private final List<CountDownTimer> countdownTimers = new ArrayList<CountDownTimer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_give_home);
		// initViews must run before the loads, because their callbacks write into activityAdapter
		// and shareAdapter, which it creates.
		initViews();
		// The three requests do not depend on each other; each shows the loading dialog in
		// onPreStart and each callback hides it, so whichever request finishes first hides the
		// dialog.
		loadPromotions();
		loadConfig();
		loadAds();
	}

	final void scrollToTop() {
		// Posted instead of scrolling at once, so the scroll runs in a later pass of the main
		// loop, after the current callback has handed the new rows to the list.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	private void loadAds() {
		VolleyService.newInstance(ApiUrls.ActivityApis.FREE_GIVE_AD_LIST).setTypeClass(AdEntityListAPIResult.class)
				.setRequest(new Request() {
					@Override
					public void onPreStart() {
						showProgressDialog(getString(R.string.loading));
					}
				}).setResponse(new Response<AdEntityListAPIResult>() {

					@Override
					public void onBizSuccess(AdEntityListAPIResult t) {
						hideProgressDialog();
						// The share list is refilled with the returned ad entries, then
						// scrollToTop brings the page back to its top.
						List<AdEntityView> adEntityViews = t.getDynamicViews();
						shareAdapter.setData(adEntityViews);
						scrollToTop();
					}

					@Override
					public void onBizError(int code, String message) {
						// Failures of the page loads go through showRequestError with the grid as
						// its view, so besides hiding the dialog and showing the hint only the
						// grid's tag is cleared.
						showRequestError(freeGridView, code, message);
					}

					@Override
					public void onNetError(VolleyError error) {
						showRequestError(freeGridView, 0, getString(com.landanex.headline.R.string.service_not_available));
					}
				}).doGet();
	}

	private void loadConfig() {
		// With setDataParse(false) the callback receives a JSONObject; its content is not read,
		// and success only hides the dialog.
		VolleyService.newInstance(ApiUrls.FREE_GIVE_CONFIG).setDataParse(false).setRequest(new Request() {
			@Override
			public void onPreStart() {
				showProgressDialog(getString(R.string.loading));
			}
		}).setResponse(new Response<JSONObject>() {

			@Override
			public void onBizSuccess(JSONObject t) {
				hideProgressDialog();
			}

			@Override
			public void onBizError(int code, String message) {
				showRequestError(freeGridView, code, message);
			}

			@Override
			public void onNetError(VolleyError error) {
				showRequestError(freeGridView, 0, getString(com.landanex.headline.R.string.service_not_available));
			}
		}).doGet();

	}

	private void loadPromotions() {
		// The promotion list is read from the "promotionDefView" key of the response and typed
		// through PromotionTypeToken.
		VolleyService.newInstance(ApiUrls.FREE_GIVE_LIST)
				.setJsonKey("promotionDefView")
				.setTypeToken(new PromotionTypeToken())
				.setRequest(new Request() {

					@Override
					public void onPreStart() {
						showProgressDialog(getString(R.string.loading));
					}
				}).setResponse(new Response<List<PromotionDefView>>() {

					@Override
					public void onBizSuccess(List<PromotionDefView> promotionDefViews) {
						hideProgressDialog();
						activityAdapter.setData(promotionDefViews);
					}

					@Override
					public void onBizError(int code, String message) {
						showRequestError(freeGridView, code, message);
					}

					@Override
					public void onNetError(VolleyError error) {
						showRequestError(freeGridView, 0, getString(com.landanex.headline.R.string.service_not_available));
					}
				}).doGet();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.free_give);
		// Back-button taps go to this activity as the click listener, so their handling comes from
		// BaseActivity.
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		freeGridView = (NoScrollGridView) findViewById(R.id.free_all_activity_grid_view);
		shareListView = (ListView) findViewById(R.id.weixin_share_list_view);
		activityAdapter = new FreeActivityAdapter(this);
		freeGridView.setAdapter(activityAdapter);
		shareAdapter = new ShareListAdapter(this);
		shareListView.setAdapter(shareAdapter);
		scrollView = (ScrollView) findViewById(R.id.free_give_scroll_view);
	}

	/**
	 * Shared failure path for every request: hides the dialog, clears the view's tag so a guarded
	 * apply button can start again, and lets VolleyHelper show the hint for the code and message;
	 * callers pass code 0 for network and JSON failures.
	 */
	final void showRequestError(View button, int code, String message) {
		hideProgressDialog();
		button.setTag(null);
		VolleyHelper.handleErrorHint(code, message);
	}

	private void submitApply(final View button, String activityID) {
		// The dialog opened here stays up through checkPromotion and joinPromotion; only
		// joinPromotion's success or a showRequestError call hides it.
		showProgressDialog(getString(R.string.submiting));
		// The activity id is put into the URL template in place of {activityId}.
		VolleyService.newInstance(ApiUrls.FREE_GIVE_APPLY.replace("{activityId}", activityID))
				.setTypeClass(PromotionDefView.class).setJsonKey("promotionDefView")
				.setRequest(new Request() {
				}).setResponse(new Response<PromotionDefView>() {

					@Override
					public void onBizSuccess(PromotionDefView t) {
						// The promotion returned by the server, not the tapped list item, supplies
						// the id that is checked and then added to the cart.
						checkPromotion(t, button);
					}

					@Override
					public void onBizError(int code, String message) {
						showRequestError(button, code, message);
					}

					@Override
					public void onNetError(VolleyError error) {
						showRequestError(button, 0, getResources().getString(com.landanex.headline.R.string.service_not_available));
					}
				}).doGet();
	}

	private void checkPromotion(final PromotionDefView promotionDefView,
			final View button) {
		VolleyService.newInstance(ApiUrls.PROMOTION_CHECK).setDataParse(false)
				.setRequest(new Request() {
					@Override
					public Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("promotionId", promotionDefView.getId());
						return params;
					}
				}).setResponse(new Response<JSONObject>() {
					@Override
					public void onBizSuccess(JSONObject t) {
						try {
							// Expected reply: DATA.promotion_Check_Info holding a boolean isCheck
							// and, when it is false, a message to show; a missing key or wrong
							// type lands in the JSONException branch.
							JSONObject data = t.getJSONObject("DATA");
							JSONObject promotionCheckInfo = data
									.getJSONObject("promotion_Check_Info");
							boolean isCheck = promotionCheckInfo
									.getBoolean("isCheck");
							if (isCheck) {
								// Only a passed check goes on to the cart step; a failed one ends
								// the chain with the server's message.
								joinPromotion(promotionDefView, button);
							} else {
								showRequestError(button, 0, promotionCheckInfo
										.getString("message"));
							}
						} catch (JSONException e) {
							showRequestError(button, 0,
									getString(com.landanex.headline.R.string.oss_return_false));
						}
					}

					@Override
					public void onBizError(int code, String message) {
						showRequestError(button, code, message);
					}

					@Override
					public void onNetError(VolleyError error) {
						showRequestError(button, 0, getResources().getString(com.landanex.headline.R.string.service_not_available));
					}
				}).doGet();
	}

	/**
	 * Last step: adds one unit of the promotion to the cart and opens the order page with the
	 * cart.
	 */
	final void joinPromotion(final PromotionDefView promotionDefView, final View button) {
		// The login token is read once, before the request, and sent as MB_LOGIN_TOKEN with the
		// promotion id and a quantity of 1.
		final String token = TokenHelper.getToken(this);
		VolleyService.newInstance(ApiUrls.ADD_TO_CART).setTypeClass(CartBean.class)
				.setRequest(new Request() {

					@Override
					public Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("promotionId", promotionDefView.getId());
						params.put("quantity", "1");
						params.put("MB_LOGIN_TOKEN", token);
						return params;
					}
				})
				.setResponse(new Response<CartBean>() {

					@Override
					public void onBizSuccess(CartBean t) {
						hideProgressDialog();
						// Clearing the tag ends the double-tap guard, so the same button can start
						// another apply later.
						button.setTag(null);
						// A null cart ends the chain with no screen change, after the dialog and
						// tag are already reset.
						if (t == null) return;
						Intent intent = new Intent(FreeGiveHomeActivity.this, OrderInfoActivity.class);
						intent.putExtra("cartEntityView", t.getCartEntityView());
						startActivity(intent);
					}

					@Override
					public void onBizError(int code, String message) {
						showRequestError(button, code, message);
					}

					@Override
					public void onNetError(VolleyError error) {
						showRequestError(button, 0, getResources().getString(com.landanex.headline.R.string.service_not_available));
					}
				}).doPost();
	}

	/**
	 * Grid adapter for promotions: each row gets its image, name and apply button, plus either a
	 * live countdown or the promotion's description.
	 */
	class FreeActivityAdapter extends BaseListAdapter<PromotionDefView> {
		/**
		 * item宽高：屏幕宽度减去三个间距后除以2
		 */
		RelativeLayout.LayoutParams itemLayoutParams;
		
		public FreeActivityAdapter(Context context) {
			super(context);
			// Screen width less three 10dp gaps, halved. Example: with a 1080px screen and 10dp as
			// 30px, (1080 - 90) / 2 = 495, so every image is 495px square.
			int itemWidth = (DensityUtils.getScreenWidth(FreeGiveHomeActivity.this) - DensityUtils.dip2px(
					FreeGiveHomeActivity.this, 10) * 3) / 2;
			itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			View rootView = inflater.inflate(R.layout.layout_free_give_act_item, parent, false);
			return rootView;
		}

		@Override
		protected void bindView(View rootView, int position) {
			final PromotionDefView item = getItem(position);
			TextView actView = findView(rootView, R.id.free_act_name);
			actView.setText(item.getName());
			ImageView actImaegView = findView(rootView, R.id.free_act_image_view);
			ImageLoader.getInstance(true).displayImage(item.getActImg(), actImaegView);
			actImaegView.setLayoutParams(itemLayoutParams);
			final Button getFreeButton = findView(rootView, R.id.btn_action);
			final ImageView markView = findView(rootView, R.id.free_act_status_image);
			final TextView valueTextView = findView(rootView, R.id.free_act_remain_time);
			String endDate = item.getEndDate();//结束时间
			// Positive only while the end date is still ahead; the date must come in the
			// "yyyy-MM-dd HH:mm:ss" form given here.
			long timeLeft = DateUtil.parseToMillis(endDate, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis();//剩余时间
			// A row counts as running only if time is left and the status is exactly "actived";
			// both checks are made at bind time, so the row keeps this state until it is bound
			// again.
			final boolean running = timeLeft > 0 && "actived".equals(item.getStatus());
			if (running) {
				getFreeButton.setEnabled(true);//可点击
				getFreeButton.setText(R.string.free_get);
				getFreeButton.setTextColor(Color.WHITE);
				getFreeButton.setBackgroundResource(R.drawable.selector_free_get_btn_color);
				startCountdown(valueTextView, timeLeft);
				markView.setBackgroundResource(R.drawable.act_running);
			} else {
				getFreeButton.setText(R.string.free_get_act_over);
				getFreeButton.setEnabled(false);//不可点击
				getFreeButton.setTextColor(0xffdadada);
				getFreeButton.setBackgroundColor(Color.WHITE);
				// Stops any timer left on this recycled TextView, so it cannot overwrite the
				// description set next.
				cancelCountdown(valueTextView);
				valueTextView.setText(item.getDesc());
				markView.setBackgroundDrawable(null);
			}
			// Uses the running value captured at bind time; rows bound as ended ignore taps.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (running) {
						Intent intent = new Intent(FreeGiveHomeActivity.this, FreeGiveDetailActivity.class);
						intent.putExtra("act_id", item.getId());
						startActivity(intent);
					}
				}
			});
			getFreeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防止重复提交
					if("submited".equals(v.getTag())){
						return ;
					}
					// The tag stays "submited" until joinPromotion succeeds or showRequestError
					// clears it.
					v.setTag("submited");
					submitApply(v, item.getId());
				}
			});
		}

		private void startCountdown(final TextView valueTextView, long millisInFuture) {
			// The timer is stored in the view's tag, so a recycled row cancels its old countdown
			// before starting one for the new item's time.
			cancelCountdown(valueTextView);
			// Ticks every second from the remaining time; onFinish does nothing, so the last
			// tick's text stays once time runs out.
			CountDownTimer cdt = new CountDownTimer(millisInFuture, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					valueTextView.setText(formatRemainingTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {}
			};
			cdt.start();
			valueTextView.setTag(cdt);
			countdownTimers.add(cdt);
		}

		private void cancelCountdown(TextView valueTextView) {
			Object old = valueTextView.getTag();
			if (old instanceof CountDownTimer) {
				((CountDownTimer) old).cancel();
				// Removing it keeps countdownTimers limited to timers that have not been
				// cancelled.
				countdownTimers.remove(old);
			}
			valueTextView.setTag(null);
		}

		/**
		 * Splits milliseconds into whole days, hours, minutes and seconds and marks each number.
		 * Example: 90061000 ms gives 1, 1, 1, 1 and "剩余1天1时1分1秒"; l1 = 3, l2 = 5, l3 = 7, so the
		 * spans cover 2-3, 4-5, 6-7 and 8-9, one digit each. The offsets assume a two-character
		 * prefix and one-character units, so changing the format text means changing them too.
		 */
		public SpannableString formatRemainingTime(long time) {
			int d = (int) (time / (1000 * 60 * 60 * 24));
			int h = (int) (time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
			int m = (int) (time % (1000 * 60 * 60) / (1000 * 60));
			int s = (int) (time % (1000 * 60) / 1000);
			String content = String.format("剩余%d天%d时%d分%d秒", d, h, m, s);
			SpannableString ss = new SpannableString(content);
			int l1 = 2 + String.valueOf(d).length();
			setSpan(ss, 2, l1);// 天数高亮
			int l2 = l1 + 1 + String.valueOf(h).length();
			setSpan(ss, l1 + 1, l2);// 小时高亮
			int l3 = l2 + 1 + String.valueOf(m).length();
			setSpan(ss, l2 + 1, l3);// 分钟高亮
			setSpan(ss, l3 + 1, l3 + 1 + String.valueOf(s).length());// 秒高亮

			return ss;
		}

		private void setSpan(SpannableString ss, int i, int j) {
			// Each number becomes red and 16dp; passing true makes AbsoluteSizeSpan read the size
			// in dp, not pixels.
			ss.setSpan(new ForegroundColorSpan(Color.RED), i, j,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(16, true), i, j,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	class ShareListAdapter extends BaseListAdapter<AdEntityView> {
		/**
		 * 屏幕宽度
		 */
		int screenWidth = DensityUtils.getScreenWidth(FreeGiveHomeActivity.this);
		public ShareListAdapter(Context context) {
			super(context);
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			return inflater.inflate(R.layout.layout_free_weixin_share_item, parent, false);
		}

		@Override
		protected void bindView(View rootView, int position) {
			ImageView picView = findView(rootView, R.id.weixin_comment_image_view);
			final AdEntityView item = getItem(position);
			// 宽度未知时固定高度100dp，否则按屏幕宽度等比缩放
			int imageHeight = item.getWidth() == 0 ? DensityUtils.dip2px(context, 100)
					: item.getHeight() * screenWidth / item.getWidth();
			// Height from above: 100dp when the ad's width is 0, else scaled to the screen width.
			// Example: a 600x300 ad on a 1080px screen gets 300 * 1080 / 600 = 540px, multiplying
			// before dividing so the integer result is rounded down once.
			FrameLayout.LayoutParams lpImage = (FrameLayout.LayoutParams)picView.getLayoutParams();
			lpImage.height = imageHeight;
			lpImage.width = FrameLayout.LayoutParams.MATCH_PARENT;
			picView.setLayoutParams(lpImage);
			picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance(true).displayImage(item.getCloudPath(), picView);
			picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped ad's link URL goes to FreeBuyActivity as the "url" extra.
					Intent intent = new Intent(FreeGiveHomeActivity.this, FreeBuyActivity.class);
					intent.putExtra("url", item.getLinkUrl());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Stops every timer still recorded before the activity is torn down.
		for (CountDownTimer timer : countdownTimers) {
			timer.cancel();
		}
		countdownTimers.clear();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}
	@Override
	protected boolean autoReload() {
		// Reissues all three page loads in the same order as onCreate.
		loadPromotions();
		loadConfig();
		loadAds();
		return true;
	}
}
