package com.landanex.shop.ui.homepage.trial;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.bean.GoodsSkuInfo;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.utils.NetworkErrorPlaceholder;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.headline.utils.share.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class GuangActivity extends BaseActivity implements IResponse<Object> {

	// PageClient looks for each constant's name, appended to callbackScheme, using contains().
	// goToProductDetail is tested before the login check and the rest after it.
	enum ShareAction {
		goToProductDetail, addToShoppingCart, shareProduct, addToFavorite, evaluation
	}

	final String TAG = getClass().getSimpleName();
	// Set to true by onPageFinished and never cleared here. JsBridge.addProductFromJs ignores
	// calls until it is true.
	boolean pageLoaded = false;

	final String callbackScheme = "app_callBack://";
	// Request code for the login screen. As a final field with a constant initializer it can serve
	// as a case label in onActivityResult.
	final int requestCode = 168;

	WebView webView;
	ProgressBar progressBar;

	private TextView titleView;
	private TextView shareButton;

	private String pageTitle;
	// Last finished URL that contained a "?", set in onPageFinished. It stays null until such a
	// page finishes, and it is read by showShareDialog and the post-login reload.
	String currentUrl;

	String sid;
	// Product id stored by addProductFromJs and read by requestSkuInfo.
	String prodId;
	// URL of the latest SKU request. onSuccess recognises the SKU response by comparing its
	// request tag with this value.
	String skuRequestUrl;
	ShareReceiver shareReceiver;
	// Start URL after initViews has appended the query suffix. It always ends with "sId=", without
	// the sid value.
	String url;
	// Failing URL from the last onReceivedError. autoReload uses it in preference to url whenever
	// it is non-empty.
	String errorUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	// Value of the shareImg parameter in the start URL, or "". An empty value makes
	// showShareDialog use a built-in icon instead of an image URL.
	String shareImg;

	@SuppressLint("JavascriptInterface")
	void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.pb);
		titleView = (TextView) findViewById(R.id.title);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

		shareButton = (TextView) findViewById(R.id.topRightButton);
		shareButton.setBackgroundResource(R.drawable.ico_topper_fenlei);
		shareButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);

		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setSupportZoom(true);
		webSetting.setUseWideViewPort(true);

		// Images are blocked here and unblocked in onPageFinished, so they load only once the page
		// has finished.
		webSetting.setBlockNetworkImage(true);
		webSetting.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());

		// The receiver is registered before the early return below, so unregisterReceiver in
		// onDestroy always has a matching registration.
		shareReceiver = new ShareReceiver();
		IntentFilter filter = new IntentFilter(
				"com.landanex.shop_share_update");
		registerReceiver(shareReceiver, filter);

		sid = PrefsHelper.getInstance(this).getString("sid");

		url = getIntent().getStringExtra("url");
		// With no "url" extra nothing is loaded and the WebView stays blank.
		if (StringUtils.isEmpty((Object) url)) {
			return;
		}

		// shareImg is parsed before the suffix is appended, so only the caller's own parameters
		// are searched.
		shareImg = parseShareImg(url);
		// Picks the separator so the result is a valid query: "a?" becomes "a?reqType=app&sId=",
		// "a?b=1" becomes "a?b=1&reqType=app&sId=", and "a" becomes "a?reqType=app&sId=".
		if (url.contains("?")) {
			if (url.lastIndexOf("?") == url.length() - 1) {
				url += "reqType=app&sId=";
			} else {
				url += "&reqType=app&sId=";
			}
		} else {
			url += "?reqType=app&sId=";
		}

		// Without an sid the page is loaded with an empty sId parameter.
		if (StringUtils.isEmpty((Object) sid)) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(url + sid);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shareReceiver);
	}

	// Takes the text after the last "?" and returns the value of the first parameter whose text
	// contains "shareImg", or "" if none matches. For "p?x=1&shareImg=abc" this returns "abc"; a
	// matching parameter with no value gives "".
	private String parseShareImg(String url) {
		String shareImg = "";
		url = url.substring(url.lastIndexOf("?") + 1, url.length());
		Logger.debug(TAG, "url " + url);
		List<String> params = Arrays.asList(url.split("&"));
		for (String param : params) {
			Logger.debug(TAG, "param " + param);
			if (param.contains("shareImg")) {
				String[] pair = param.split("=");
				shareImg = pair.length > 1 ? pair[1] : "";
				Logger.debug(TAG, "shareImg " + shareImg);
				break;
			}
		}
		return shareImg;
	}

	// Second step of the add-to-cart chain, run after a 200 free-product check. The {prodId}
	// placeholder in the endpoint is replaced with prodId, and the result is kept in skuRequestUrl
	// so onSuccess can match the response.
	private void requestSkuInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("prodId", prodId);

		skuRequestUrl = ApiUrls.PROD_SKU_INFO.replace("{prodId}", prodId);
		VolleyService.newInstance(skuRequestUrl).setRequest(new SkuInfoRequest(this, params))
				.setTypeClass(GoodsSkuInfo.class).setResponse(this).doGet();
	}

	// Drives the progress bar and the title bar from page events, and shows JavaScript alerts as
	// toasts.
	class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides. Any lower value shows it again, so a later navigation brings
			// it back.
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
		public boolean onJsAlert(WebView view, String url, String message,
				final android.webkit.JsResult result) {
			// Confirming the result and returning true releases the page's alert() call at once,
			// because no dialog is shown.
			result.confirm();
			Toast.makeText(GuangActivity.this, "" + message, Toast.LENGTH_SHORT)
					.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {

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
			if (titleView != null) {
				titleView.setText(title);
			}
			pageTitle = title;
		}
	}

	// Intercepts app callbacks, handles load and certificate errors, and on each finished page
	// re-enables images and decides whether the share button is shown.
	public class PageClient extends WebViewClient {

		public PageClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug(TAG, "shouldOverrideUrlLoading url " + url);
			// The login check is reached when there is no sid or when AccountHelper has no user.
			// In that case the dialog is shown and the URL is consumed whatever the callback was.
			if (url.contains(callbackScheme)) {
				if (url.contains(callbackScheme
						+ ShareAction.goToProductDetail.toString())) {
					openProductDetail(url);
					return true;
				} else if (StringUtils.isEmpty((Object) sid)
						|| (StringUtils.isNotEmpty(sid) && new AccountHelper(
								GuangActivity.this).getUser() == null)) {
					// every other callback needs a logged-in user
					ConfirmDialog confirmDialog = new ConfirmDialog(
							GuangActivity.this, 2,
							"未登录", "使用已有SKG商城账号登录",
							new ConfirmDialog.DialogCallback() {

								@Override
								public void onConfirm() {
									openLogin();
								}

								@Override
								public void onCancel() {
								}
							}, null);
					confirmDialog.setButtonTexts("取消", "登录");
					confirmDialog.show();
					return true;
				} else if (url.contains(callbackScheme
						+ ShareAction.addToShoppingCart.toString())) {
					handleAddToCart(url);
					return true;
				} else if (url.contains(callbackScheme
						+ ShareAction.addToFavorite.toString())) {
					// addToFavorite and evaluation are only consumed, so the WebView does not try
					// to load the app_callBack URL.
					return true;
				} else if (url.contains(callbackScheme
						+ ShareAction.shareProduct.toString())) {
					// Calls the page's callBackAddLike() before the native share sheet opens.
					webView.loadUrl("javascript:callBackAddLike()");
					showShareDialog(url);
					return true;
				} else if (url.contains(callbackScheme
						+ ShareAction.evaluation.toString())) {
					return true;
				}

			}
			// URLs outside the callback scheme, and callback URLs with no known keyword, get
			// default handling.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows a placeholder whose auto request calls autoReload, which retries this failing
			// URL.
			errorUrl = failingUrl;
			NetworkErrorPlaceholder autoRequestHelper = new NetworkErrorPlaceholder(GuangActivity.this, true);
			autoRequestHelper.show();
			autoRequestHelper.setAutoRequest(new NetworkErrorPlaceholder.AutoRequest() {

						@Override
						public void autoRequest() {
							autoReload();
						}
					});
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler stops the load on any certificate error.
			handler.cancel();
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setBlockNetworkImage(false);
			pageLoaded = true;

			Logger.debug(TAG, "onPageFinished url:" + url);

			// The share button shows only when the finished page has the same text before its last
			// "?" as the start url. For example, with a start of "h/guang?x=1&reqType=app&sId=",
			// "h/guang?y=2" shows it and "h/detail?y=2" hides it. Pages without a "?" leave
			// currentUrl and the button unchanged.
			if (GuangActivity.this.url.lastIndexOf("?") > 0
					&& url.lastIndexOf("?") > 0) {
				currentUrl = url;
				String host1 = GuangActivity.this.url.substring(0,
						GuangActivity.this.url.lastIndexOf("?"));
				String host2 = currentUrl.substring(0,
						currentUrl.lastIndexOf("?"));
				if (!host1.equals(host2)) {
					shareButton.setVisibility(View.GONE);
				} else {
					shareButton.setVisibility(View.VISIBLE);
				}
			}
			super.onPageFinished(view, url);
		}

	}

	void handleAddToCart(String url) {
		String productId = url.substring(url.lastIndexOf("=") + 1,
				url.length());
		Logger.debug(TAG, "productId " + productId);
		if (StringUtils.isNotEmpty(productId)) {
			new JsBridge().addProductFromJs(productId);
		}
	}

	// Started for result with requestCode so onActivityResult can reload the page with the new
	// sid.
	void openLogin() {
		Intent intent = new Intent(this, LoginAndRegisterActivity.class);
		intent.putExtra("actionNeedLogin", true);
		intent.putExtra("loginORreg", "login");
		startActivityForResult(intent, requestCode);
	}

	void openProductDetail(String url) {
		// Same parsing as handleAddToCart: the SKU id is whatever follows the last "=". An empty
		// value opens nothing.
		String skuId = url.substring(url.lastIndexOf("=") + 1, url.length());
		Logger.debug(TAG, "skuId " + skuId);
		if (StringUtils.isNotEmpty(skuId)) {
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("skuId", skuId);
			startActivity(intent);
		}
	}

	class ShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.landanex.shop_share_update")) {

			}
		}

	}

	@Override
	public void onClick(View v) {
		// The share button calls the page's header_btn(). The back button steps back through
		// WebView history and finishes the activity only when there is none.
		if (v == shareButton) {
			webView.loadUrl("javascript:header_btn()");
		}
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			if (webView.canGoBack()) {
				webView.goBack();
				return;
			}
			finish();
			break;
		}
	}

	// Builds the share text from the callback URL. For "...?summery=S&title=T", subTitle is "S"
	// and title is "T". Without "&title=", subTitle is everything after "?summery=" and title
	// stays "".
	private void showShareDialog(String url) {
		String subTitle = "";
		String title = "";
		String shareUrlPath = "";
		try {
			// Decoding first lets encoded separators such as %3F and %26 match as "?" and "&"
			// below.
			url = URLDecoder.decode(url, "UTF-8");
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("?summery=")) {
					int index = url.indexOf("?summery=");
					subTitle = url.substring(index + 9, url.length());
					if (subTitle.contains("&title=")) {
						int indexTitle = subTitle.indexOf("&title=") + 7;
						title = subTitle.substring(indexTitle, subTitle.length());
						int i = subTitle.indexOf("&");
						subTitle = subTitle.substring(0, i);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (url.contains("?shareUrl=/")) {
			int index = url.indexOf("?shareUrl=/");
			shareUrlPath = url.substring(index + 11, url.length());
		}
		if (currentUrl.contains("guang")) {
			String[] array = currentUrl.split("guang");
			shareUrlPath = array[0] + shareUrlPath;
		}
		String shareImgUrl = "";
		int icon = -1;
		// An empty shareImg sends the built-in icon with an empty image URL. Otherwise icon stays
		// -1 and the image URL is used.
		if (TextUtils.isEmpty(shareImg)) {
			icon = R.drawable.ic_free_buy_share;
		} else {
			shareImgUrl = shareImg;
		}
		ShareManager sh = ShareManager.getInstance(getApplicationContext());
		sh.share(this, shareUrlPath, title, subTitle, shareImgUrl, icon, "", "",
				"", "", false);
	}

	// Entry point of the add-to-cart chain. It is reached from handleAddToCart and annotated so
	// page JavaScript can call it.
	public class JsBridge {
		@Override
		@JavascriptInterface
		public String toString() {
			return "interfaceAndroid";
		}

		@JavascriptInterface
		public void addProductFromJs(String prodId) {
			// Calls before the first onPageFinished are dropped without feedback. Otherwise prodId
			// is stored for requestSkuInfo and the free-product check is sent with an empty
			// belongMainSkuId.
			if (pageLoaded) {
				GuangActivity.this.prodId = prodId;
				HashMap<String, String> params = new HashMap<>();
				params.put("prodId", GuangActivity.this.prodId);
				params.put("sid", sid);
				params.put("belongMainSkuId", "");

				VolleyService
						.newInstance(ApiUrls.FREE_PROD_CHECK)
						.setRequest(new FreeProdCheckRequest(this, params))
						.setTypeClass(GoodsSkuInfo.class)
						.setResponse(GuangActivity.this).doGet();
				// Any response path that does not hide this dialog leaves it showing. The cart
				// response, onFailure and the 201, 202 and no-stock paths call hideProgressDialog.
				showProgressDialog("正在处理中...", true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same behaviour as the top back button.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSuccess(String requestTag, String subTag, Object result) {
		if (requestTag.equals(ApiUrls.CART_ADD)) {
			hideProgressDialog();
			CartBean cartBean = (CartBean) result;
			if (cartBean == null) {
				Toast.makeText(this, "加入购物车失败", Toast.LENGTH_SHORT).show();
			} else {
				// Success requires the status code to be exactly "200". The page is then sent
				// disableActivity('202'), the same call a 202 check result produces.
				if (StringUtils.isNotEmpty(cartBean.getStatusCode())
						&& cartBean.getStatusCode().equals("200")) {
					if (cartBean.getCartEntityView() != null) {
						new AccountHelper(this);
					}
					webView.loadUrl("javascript:disableActivity('"
							+ "202" + "')");
					Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "加入购物车失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestTag.equals(skuRequestUrl)) {
			GoodsSkuInfo skuInfo = (GoodsSkuInfo) result;
			if (skuInfo != null) {
				// A missing skuId ends the chain with the same toast as a null result or
				// onFailure.
				if (StringUtils.isEmpty((Object) skuInfo.getSkuId())) {
					hideProgressDialog();
					Toast.makeText(this, "抢完啦", Toast.LENGTH_SHORT).show();
				} else {
					addToCart(skuInfo.getSkuId());
				}
			} else {
				hideProgressDialog();
				Toast.makeText(this, "抢完啦", Toast.LENGTH_SHORT).show();
			}
		} else if (requestTag.equals(ApiUrls.FREE_PROD_CHECK)) {
			GoodsSkuInfo skuInfo = (GoodsSkuInfo) result;
			if (skuInfo != null) {
				String statusCode = skuInfo.getStatusCode();
				// Both 201 and 202 are forwarded unchanged to the page's disableActivity(code).
				if (statusCode.equalsIgnoreCase("200")) {
					requestSkuInfo();
				} else if (statusCode
						.equalsIgnoreCase("201")) {
					hideProgressDialog();
					webView.loadUrl("javascript:disableActivity('" + statusCode
							+ "')");
				} else if (statusCode
						.equalsIgnoreCase("202")) {
					hideProgressDialog();
					webView.loadUrl("javascript:disableActivity('" + statusCode
							+ "')");
				}
			}
		}
	}

	// Posts one unit of the SKU with saveType gift to the cart id from TokenHelper. sid is added
	// only when present, and the CART_ADD response comes back to onSuccess.
	private void addToCart(String prodSkuId) {
		String cartId = TokenHelper.getCartId(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("cartId", cartId);
		params.put("prodSkuId", prodSkuId);
		params.put("qty", "1");
		params.put("callType", "app");
		params.put("saveType", "gift");
		params.put("isMain", "N");
		params.put("mainId", "");
		params.put("checkSkuIds", "");
		if (StringUtils.isNotEmpty(sid)) {
			params.put("sid", sid);
		}
		VolleyService.newInstance(ApiUrls.CART_ADD)
				.setRequest(new AddCartRequest(this, params)).setTypeClass(CartBean.class)
				.setResponse(GuangActivity.this).doPost();
	}

	@Override
	public void onFailure(String requestTag, int error, String details) {
		// A failure at any step of the chain hides the dialog and shows one toast.
		hideProgressDialog();
		Toast.makeText(this, "抢完啦", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCodeSend, int resultCode,
			Intent data) {
		super.onActivityResult(requestCodeSend, resultCode, data);
		// Only a RESULT_OK result with requestCode triggers the reload. LoginManager receives
		// every result afterwards regardless.
		if (resultCode == RESULT_OK) {
			switch (requestCodeSend) {
			case requestCode:
				sid = PrefsHelper.getInstance(this).getString("sid");
				// After login the fresh sid is put into currentUrl, or into url if no page has
				// finished yet, in place of any old sId value.
				String baseUrl = currentUrl != null ? currentUrl : url;
				// url and currentUrl always contain a "?", since initViews adds one to url and
				// currentUrl is set only when it has one. So appending "&sId=" keeps the query
				// well formed.
				if (baseUrl.contains("sId=")) {
					webView.loadUrl(StringUtils.replaceUrlParam(baseUrl, "sId", sid));
				} else {
					webView.loadUrl(baseUrl + "&sId=" + sid);
				}
				break;

			default:

				break;
			}
		}
		LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCodeSend, resultCode, data);
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@Override
	protected boolean autoReload() {
		// Retries errorUrl after a failed load, otherwise the start url, and always reports true.
		if (TextUtils.isEmpty(errorUrl)) {
			if (StringUtils.isEmpty((Object) sid)) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl(url + "&sid=" + sid);
			}
		} else {
			webView.loadUrl(errorUrl);
		}

		return true;
	}

}
