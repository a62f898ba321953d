/*
 * Displays one free-giveaway promotion named by the "act_id" extra, starting with a request for
 * its promotion definition. The request and response helper objects it creates are given the
 * activity itself, and the package-visible methods for template loading, the countdown, adding to
 * cart and opening login are not called from inside this class. A WebView reports load progress
 * through a progress bar. A popup shows the trial agreement held in agreementHtml. The claim
 * button sends a free-give request after a login check. The share button needs a stored sid and
 * account.
 */
package com.landanex.shop.ui.homepage.freegive;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.PromotionDefView;
import com.landanex.shop.bean.SiteTemplateView;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.shop.util.LoginCheck;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.util.date.DateUtil;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;

import java.lang.reflect.Method;

public class FreeGiveDetailActivity extends BaseActivity {
	/**
	 * When this is empty, loadPromotion sends no request.
	 */
	private String actId;
	WebView webView;
	ProgressBar progressBar;

	private TextView ruleTextView;
	TextView remainTimeTextView;
	private Button freeGetButton;

	View bottomLayout;
	TrialAgreementPopup trialAgreementPopup;

	PromotionDefView promotionDefView;
	/**
	 * Starts as "", which onClick reads as "rule not loaded yet" and answers by requesting it.
	 */
	String agreementHtml = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_give_detail);
		initViews();
		setClickListeners();
		loadPromotion();
	}

	/**
	 * Builds the template URL by putting the promotion's sys, module and code in place of {sys},
	 * {module} and {code}; it needs promotionDefView to be non-null and sends nothing if any of
	 * the three is empty. The "siteTemplateView" JSON key is parsed into SiteTemplateView for
	 * ActivityTemplateResponse.
	 */
	final void loadActivityTemplate() {
		if (!TextUtils.isEmpty(promotionDefView.getSys()) && !TextUtils.isEmpty(promotionDefView.getModule()) && !TextUtils.isEmpty(promotionDefView.getCode())) {
			VolleyService.newInstance(ApiUrls.SITE_TEMPLATE_URL.replace("{sys}", promotionDefView.getSys()).replace("{module}", promotionDefView.getModule()).replace("{code}", promotionDefView.getCode())).setJsonKey("siteTemplateView").setTypeClass(SiteTemplateView.class).setResponse(new ActivityTemplateResponse(this)).doGet();
		}
	}

	/**
	 * Uses the same template endpoint as loadActivityTemplate, but with the fixed code
	 * "wap_gaveFreeRule", so only sys and module must be non-empty.
	 */
	final void loadFreeRule() {
		if (!TextUtils.isEmpty(promotionDefView.getSys()) && !TextUtils.isEmpty(promotionDefView.getModule())) {
			VolleyService.newInstance(ApiUrls.SITE_TEMPLATE_URL.replace("{sys}", promotionDefView.getSys()).replace("{module}", promotionDefView.getModule()).replace("{code}", "wap_gaveFreeRule")).setJsonKey("siteTemplateView").setTypeClass(SiteTemplateView.class).setResponse(new FreeRuleResponse(this)).doGet();
		}
	}

	private void loadPromotion() {
		if (!TextUtils.isEmpty(actId)) {
			VolleyService.newInstance(ApiUrls.PROMOTION_DETAIL_URL.replace("{activityId}", actId)).setTypeClass(PromotionDefView.class).setJsonKey("promotionDefView").setRequest(new PromotionRequest(this)).setResponse(new PromotionResponse(this)).doGet();
		}
	}

	/**
	 * The remaining time is the end date minus the current time. If the end date is 90 seconds
	 * ahead, remainMillis is 90000, and with status "actived" a countdown starts; a past end date
	 * or any other status shows the "activity over" text instead. Needs promotionDefView to be
	 * non-null.
	 */
	final void updateCountdown() {
		long remainMillis = DateUtil.parseToMillis(promotionDefView.getEndDate(), "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis();
		if (remainMillis > 0 && "actived".equals(promotionDefView.getStatus())) {
			startCountdown(remainMillis);
		} else {
			remainTimeTextView.setText(R.string.free_get_act_over);
		}
	}

	private void startCountdown(long remainMillis) {
		// Counts down over remainMillis with a tick every 1000 ms.
		new RemainTimeCountDown(this, remainMillis, 1000).start();
	}

	private void setClickListeners() {
		TextView topRightButton = (TextView) findViewById(R.id.topRightButton);
		// The top-right text view is reused as a share icon; its clicks, along with those of the
		// back layout, the rule text and the claim button, all go to onClick.
		topRightButton.setBackgroundResource(R.drawable.ico_topper_share_white);
		topRightButton.setOnClickListener(this);

		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

		ruleTextView.setOnClickListener(this);
		freeGetButton.setOnClickListener(this);
	}

	private void initViews() {
		actId = getIntent().getStringExtra("act_id");
		((TextView) findViewById(R.id.title)).setText(R.string.act_detail);
		remainTimeTextView = (TextView) findViewById(R.id.remain_act_time_text_view);
		ruleTextView = (TextView) findViewById(R.id.rule_textview);
		freeGetButton = (Button) findViewById(R.id.free_get_button);

		// setFlags replaces the paint's flags with only the underline flag rather than adding it
		// to the existing ones.
		ruleTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		bottomLayout = findViewById(R.id.free_give_bottom_layout);

		progressBar = (ProgressBar) findViewById(R.id.pb);
		webView = (WebView) findViewById(R.id.free_give_webview);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		// The chrome client below drives progressBar from the page's load progress.
		webView.setWebChromeClient(new ProgressWebChromeClient());
	}

	class ProgressWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value shows it again if hidden and sets its
			// progress, so a later load brings the bar back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming at once and returning true marks the alert as handled, so no alert dialog
			// appears and the page's script continues.
			result.confirm();
            return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	public class TrialAgreementPopup extends PopupWindow {
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        };
        int topOffset;

        /**
         * The popup's height is the screen height minus topOffset; a 1920 px screen with topOffset
         * 300 gives a 1620 px popup.
         */
        public TrialAgreementPopup(int topOffset) {
            this.topOffset = topOffset;
            configureWindow();
            initContent();
        }

        private void configureWindow() {
            setAnimationStyle(android.R.style.Animation_Activity);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(DensityUtils.getScreenHeight(FreeGiveDetailActivity.this) - this.topOffset);
            setOutsideTouchable(false);
            // The popup is focusable and has a background drawable, so it takes key input such as
            // back; outside touches do not dismiss it.
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent)));
        }

        private void initContent() {
            // A tap on the frame layout or on the close button dismisses the popup through the
            // shared listener.
            View contentView = getLayoutInflater().inflate(R.layout.layout_trial_agreement, null, false);
            ((FrameLayout) contentView.findViewById(R.id.frame_layout)).setOnClickListener(this.clickListener);
            View closeBtn = contentView.findViewById(R.id.close_btn);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(this.clickListener);
            ((TextView) contentView.findViewById(R.id.trial_agree_text_view)).setText(Html.fromHtml(agreementHtml));
            // The agreement text was read from agreementHtml once, while this content view was
            // being built.
            setContentView(contentView);
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id==R.id.rule_textview) {
			// Requests the rule only if it is not loaded yet and the promotion is known, because
			// loadFreeRule reads promotionDefView.
			if ("".equals(agreementHtml)&&promotionDefView!=null){
				loadFreeRule();
			}
			// The popup is built once and then reused. bottomLayout is measured with unspecified
			// specs so its height is known before layout, and the status bar height is added to
			// that height to form the popup's offset.
			if (this.trialAgreementPopup == null) {
                this.bottomLayout.measure(0, 0);
                this.trialAgreementPopup = new TrialAgreementPopup(DensityUtils.getStatusBarHeight(this) + this.bottomLayout.getMeasuredHeight());
                setPopupTouchModal(this.trialAgreementPopup, false);
            }
            this.trialAgreementPopup.showAtLocation(this.bottomLayout, 48, 0, 0);
		} else if (id==R.id.free_get_button) {
			if (LoginCheck.check(this)) {
				// A non-null tag on the button blocks a second request; it is set once the claim
				// is granted.
				if (v.getTag()==null){
					requestFreeGive(v);
				}
			}
		} else if (id==R.id.topRightButton) {
			// Sharing needs both a non-empty "sid" preference and a stored account; if either is
			// missing, a login prompt is shown and the method returns without sharing.
			if (TextUtils.isEmpty(PrefsHelper.getInstance(this).getString("sid"))||new AccountHelper(this).getAccount()==null) {
				ConfirmDialog dialog = new ConfirmDialog(this, 2, "未登录", "使用已有Acme商城账号登录", new ShareLoginListener(this), null);
				dialog.setButtonTexts("取消", "登录");
				dialog.show();
				return;
			}
			shareActivity();
		}
	}

	private void requestFreeGive(final View v) {
		// The progress dialog appears before the request. No type class or JSON key is set and
		// data parsing is turned off, and FreeGiveResponse receives the clicked button.
		showProgressDialog(getString(R.string.loading));
		VolleyService.newInstance(ApiUrls.FREE_GIVE_URL).setDataParse(false).setRequest(new FreeGiveRequest(this)).setResponse(new FreeGiveResponse(this, v)).doGet();
	}

	final void addToCart(View v) {
		// Posts the add-cart request with the stored token as sid; the response is parsed into
		// CartBean and handed to FreeGiveCartResponse together with the view.
		String sid = TokenHelper.getToken(this);
		VolleyService.newInstance(ApiUrls.ADD_CART_URL).setTypeClass(CartBean.class).setRequest(new FreeGiveCartRequest(this, sid)).setResponse(new FreeGiveCartResponse(this, v)).doPost();
	}

	void gotoLogin() {
		// Starts login for a result with request code 123, flagging that an action needs login and
		// asking for the login form.
		Intent intent = new Intent(this, LoginAndRegisterActivity.class);
		intent.putExtra("actionNeedLogin", true);
		intent.putExtra("loginORreg", "login");
		startActivityForResult(intent, 123);
	}

	private void shareActivity() {
		if (promotionDefView != null) {
			// A promotion with id 42 yields the site's base address followed by
			// "ec/activity/gaveFree/42.htm"; the share description is the promotion description
			// with that link appended.
			String actUrl = "ec/activity/gaveFree/" + promotionDefView.getId() + ".htm";
			String shareUrl = "http://m.shop.example/" + actUrl;
			String content = promotionDefView.getName();
			String description = promotionDefView.getDesc() + shareUrl;
			String imgUrl = promotionDefView.getActImg();
			// -1 means no local image; the bundled share icon is used only when the promotion has
			// no image URL.
			int imgRes = -1;
			if (TextUtils.isEmpty(imgUrl)) {
				imgRes = R.drawable.ic_free_buy_share;
			}
			ShareManager.getInstance(getApplicationContext()).share(this, shareUrl, content, description, imgUrl, imgRes, "", "", "", "", false);
		}
	}

	// PopupWindow.setTouchModal 为隐藏方法，只能通过反射调用
	private void setPopupTouchModal(PopupWindow popup, boolean touchModal) {
		if (popup != null) {
			try {
				// Any failure, such as the method not being found, is printed and ignored, and the
				// popup keeps its default touch modality.
				Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[] { Boolean.TYPE });
				method.setAccessible(true);
				method.invoke(popup, new Object[] { Boolean.valueOf(touchModal) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}
}
