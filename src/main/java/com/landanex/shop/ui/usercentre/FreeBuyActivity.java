/*
 * Hosts a free-buy promotion page in a WebView and bridges it to native actions. The page signals
 * the app by navigating to URLs that start with the callback scheme. MyWebViewClient intercepts
 * these to open product details, ask for login, add a product to the cart, or pick and upload a
 * photo. Adding to the cart is a chain of network calls: an eligibility check, then a stock
 * lookup, then the cart post. Every response comes back through onSuccess, which routes it by
 * request URL, and when the item can't be bought the page is told through
 * javascript:disableActivity. Login and photo results return through onActivityResult, and the
 * fields sid, url and productId carry state between these steps.
 */
package com.landanex.shop.ui.usercentre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.config.image.ImageNameUtil;
import com.landanex.shop.bean.GoodsSkuInfo;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.util.image.BitmapCompressor;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.share.LoginManager;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.headline.network.ImageUploader;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.utils.NetworkErrorPlaceholder;
import com.landanex.headline.utils.NetworkErrorPlaceholder.ReloadListener;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.common.ConfirmDialog.ConfirmDialogListener;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * @ClassName: FreeBuyActivity
 * @Description:  专题活动-0元购
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class FreeBuyActivity extends BaseActivity 
          implements   IResponse<Object>
{
	
	// Log tag passed to every Logger call in this class.
	final String TAG=getClass().getSimpleName();
	
	private TextView titleView;
	WebView  webView;
	ProgressBar  progressBar;
	
	// url is the start page with from=app already appended; errorUrl is the last URL that failed
	// to load, so autoReload can retry that page instead of the start page.
	String  url,errorUrl;
	// Set in onReceivedTitle and used by share as the share title.
	private String pageTitle;
	// Session id read from prefs in initViews and read again after login. When empty the user
	// counts as a guest, which gates sharing and the login-only callbacks; when present it is
	// appended to loaded URLs.
	String   sid;
	
	//商品skuid
	String  productId;

	//检测商品库存地址
	String goodsSkuUrl;
	
	//标记网页是否加载完善
	boolean  pageFinished=false;
	
	// Starts as the shareImg query value of the start URL, and the page can replace it through
	// setShareImageUrl. When empty, share falls back to a bundled drawable.
	String  shareImageUrl;
	/**
	 * 上传回调
	 */
	com.upload.client.core.callback.UploadCallback  uploadCallback;
	
	
	// Acts as the share button; onClick matches it by identity before the id switch.
	private TextView rightButton;

	//网页回调协议前缀
	final String callBackScheme = "app_callBack://";

	//登录页请求码
	final int requestLoginCode = 168;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since initViews looks up every view by id.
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
	// Sets up the title bar and WebView, then loads the start URL. from=app is added so the URL
	// always ends up with a query: "h/p" becomes "h/p?from=app", "h/p?" becomes "h/p?from=app",
	// and "h/p?a=1" becomes "h/p?a=1&from=app". Because of this, sid can always be appended with
	// "&".
	@SuppressLint("JavascriptInterface")
	void initViews() {
		
		progressBar = (ProgressBar)findViewById(R.id.pb);
		titleView = (TextView) findViewById(R.id.title);
		
		
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.topRightButton);
		rightButton.setBackgroundResource(R.drawable.ico_topper_share_white);
		rightButton.setOnClickListener(this);
		
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		// Images stay blocked during the first load so text renders first; onPageFinished lifts
		// the block.
		webSettings.setBlockNetworkImage(true);
	    
		// SINGLE_COLUMN layout is applied only below API 19.
		if ( Build.VERSION.SDK_INT < 19) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		// sid is read before the first load so that load already carries it.
		sid = PrefsHelper.getInstance(this).getString("sid");

		url = getIntent().getStringExtra("url");
		
		if (!StringUtils.isEmpty(url)) {
			
			// The share image is parsed from the URL as passed in, before from=app is added.
			shareImageUrl=parseShareImage(url);
			
			if (url.contains("?")) {
				
				if (url.lastIndexOf("?")==url.length()-1) {
					url+="from=app";
				}else {
					url+="&from=app";
				}
				
			}else {
				url+="?from=app";
			}
			
			
			if (StringUtils.isEmpty(sid)) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl(url + "&sid=" + sid);
			}


		}
	}
	
	
	//access hybird method name
	enum ActivityMethod
	{
		/**
		 * Each constant's name is joined to the callback scheme and matched with contains, so its
		 * spelling must match what the page sends.
		 */
		goToProductDetail,addToShoppingCart,upLoadPhotosToWeb;
	}
	
	/**
	 * 解析专题页的分享图片地址
	 * @param url  专题页url 如  url="http://127.0.0.1/wxpaywap/bytag.jhtml?catalogId=101001002&tagCode=JB-Xingquyundong&income=7&shareImg=adfadsf";
	 * @return  图片oss地址
	 */
	private String   parseShareImage(String url)
	{
		// Keeps only the text after the last "?". With no "?", lastIndexOf gives -1 and the whole
		// string is kept. For "h/p?catalogId=1&shareImg=abc" this leaves
		// "catalogId=1&shareImg=abc", and the loop then returns "abc".
		url=url.substring(url.lastIndexOf("?")+1, url.length());
		Logger.log(TAG, "url "+url);
		
		for(String  param:Arrays.asList(url.split("&")) )
		{
			Logger.log(TAG, "param "+param);
			// Any parameter whose text contains shareImg matches, and the first match wins.
			// "shareImg" with no "=" yields "". A value that itself contains "=" is cut at that
			// sign, since only pair[1] is kept.
			if (param.contains("shareImg")) {
			 String[] pair = param.split("=");
			 url = pair.length > 1 ? pair[1] : "";
			 Logger.log(TAG, "shareImg "+url);
			 return url;
			}
		}
		
		return "";
	}
	
	/**
	 * 请求商品库存
	 */
	private void requestGoodsSku() {
		// Runs only after FREE_BUY_CHECK answers 200, using the productId stored by
		// JSInterface.addToCart.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("prodId", productId);
		// The built URL is kept in a field because onSuccess recognises the stock response by
		// comparing its request URL with goodsSkuUrl. The product id goes both into the path and
		// into the params.
		goodsSkuUrl=ApiUrls.GOODS_SKU.replace("{prodId}", productId);
		VolleyService.newInstance(goodsSkuUrl).setRequest(new IRequest(){
			@Override
			public HashMap<String, String> getParams(String callUrl) {
				return map;
			}
		}).setTypeClass(GoodsSkuInfo.class).setResponse(this).doGet();
	}
	
	/**
	 * @throw 添加商品至购物车
	 * @param productId
	 */
	private void addToCart(String productId) {
		// Posts a quantity of one as a gift entry under the stored cart id. The reply is handled
		// in the ADD_TO_CART branch of onSuccess.
		String cartId = TokenHelper.getCartId(this);
		final HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("cartId", cartId);
		requestParams.put("prodSkuId", productId);
		requestParams.put("qty", "1");
		requestParams.put("callType", "app");
		requestParams.put("saveType", "gift");

		// 主商品sku(“64NG+19G“) （如果是非主品此处为空）
		requestParams.put("isMain", "N");
		requestParams.put("mainId", "");
		requestParams.put("checkSkuIds", "");

		// sid is sent only when present, so guests post without it.
		if (StringUtils.isNotEmpty(sid)) {
			requestParams.put("sid", sid);
		}

		VolleyService.newInstance(ApiUrls.ADD_TO_CART).setRequest(new IRequest() {

			@Override
			public HashMap<String, String> getParams(String callUrl) {
				return requestParams;
			}

		}).setTypeClass(CartBean.class)
		.setResponse(this).doPost();
	}
	
	/**
	 * @throw  0元购 添加商品到购物车
	 * @param url
	 */
	void addToCartFromJs(String url) {

		String productId = url.substring(url.lastIndexOf("=") + 1, url.length());

		Logger.log(TAG, "productId " + productId);

		if (StringUtils.isNotEmpty(productId)) {
 			
			// 添加到购物车
			new JSInterface().addToCart(productId);

		}
	}
	
	/**
	 * @throws 打开登录页面
	 */
	void openLogin()
	{
		// The result returns under requestLoginCode to onActivityResult, which re-reads sid and
		// reloads the page.
		Intent intent=new Intent(FreeBuyActivity.this, LoginAndRegisterActivity.class);
		intent.putExtra("actionNeedLogin", true);
		intent.putExtra("loginORreg", "login");
		startActivityForResult(intent, requestLoginCode);
	}
	
	/**
	 * @throw 打开商品详情页
	 * @param url
	 */
	void openProductDetail(String url) {

		// Extracts the skuId the same way addToCartFromJs does, from the text after the last "=".
		String skuId = url.substring(url.lastIndexOf("=") + 1, url.length());

		Logger.log(TAG, "skuId " + skuId);

		if (StringUtils.isNotEmpty(skuId)) {

			Intent intent = new Intent(FreeBuyActivity.this, GoodsDetailActivity.class);
			intent.putExtra("skuId", skuId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		
		// The share button is handled first and returns early. Its condition works out to: sid is
		// non-empty and AccountHelper reports a current user; otherwise a login dialog is shown.
		if (v==rightButton) {
			//判断游客是否登录
 			if (!StringUtils.isEmpty(sid)&&(!StringUtils.isNotEmpty(sid)||new AccountHelper(this).getCurrentUser()!=null)) {
 				share();
			    
				
			}else {
				//未登录,弹框登录
				 ConfirmDialog  confirmDialog=new ConfirmDialog(FreeBuyActivity.this, 2, "未登录", "使用已有SKG商城账号登录", new ConfirmDialogListener() {
					
					@Override
					public void onRightClick(Dialog dialog) {
						
						openLogin();
						dialog.dismiss();
					}
					
					@Override
					public void onLeftClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, null);
				 confirmDialog.setButtonText("取消", "登录");
				 confirmDialog.show();
			}
			
			return;
		}
		
		// The back button in the title bar always finishes the activity, unlike onBackPressed,
		// which walks the WebView history first.
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;

		default:
			break;
		}
		
		
	  
	}
	
	// Methods marked for JavaScript; addToCart is also called directly by addToCartFromJs.
	public class JSInterface {

		@Override
		@JavascriptInterface
		public String toString()
		{
			return "interfaceAndroid";
		}

		@JavascriptInterface
		public void addToCart(String prodId) {
			

			// Calls that arrive before onPageFinished are dropped without feedback.
			if (pageFinished) {

				productId = prodId;

				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("prodId", productId);
				// sid is put in even when empty or null.
				map.put("sid", sid);
				map.put("belongMainSkuId", "");

				VolleyService.newInstance(ApiUrls.FREE_BUY_CHECK).setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String callUrl) {
						return map;
					}
				}).setTypeClass(GoodsSkuInfo.class).setResponse(FreeBuyActivity.this).doGet();

				// The progress dialog stays up across the chained requests and is hidden by the
				// response handlers.
				showProgressDialog(getString(R.string.common_processing), true);
				
			}

		}
		
		//设置分享图片地址
		@JavascriptInterface    
		public void  setShareImageUrl(String  url)
		{
			// Replaces the share image parsed from the start URL.
			shareImageUrl=url;
		}
	}
	
	
	/**
	 *  分享
	 */
	private void share() {
		
		// Strips the query so the shared link carries no from=app or sid: "h/p?from=app" becomes
		// "h/p". A null or query-less url is used as is.
		final String pageUrl=(TextUtils.isEmpty(url)||!url.contains("?"))?url:url.substring(0,url.indexOf("?"));
		final String    title=StringUtils.isEmpty(pageTitle)?"":pageTitle;
		    
		// 分享内容：标题+页面地址
	    final String  shareContent=title+pageUrl;
		
		String data ="";
		int resId=-1;
		// With no image URL, the bundled drawable is shared and data stays ""; otherwise the URL
		// is passed and resId stays -1.
		if (TextUtils.isEmpty(shareImageUrl)) {

			//要分享的图片
			resId=R.drawable.ic_free_buy_share;
		} else {
			data =shareImageUrl;
		}
		
		//true:分享网络图片  false:分享本地图片
		boolean isShareNetImage=false;
		
		//分享页面至第三方
		ShareManager.getInstance(getApplicationContext()).share(
				this, 
			    pageUrl,
				pageTitle,//title
				shareContent,
				data,//分享图片url
				resId,//文件res
				"", "", "", "", isShareNetImage);
		
	}

	public class MyWebViewClient extends WebViewClient {
		
		/**
		 * Checks run in a fixed order. Product detail opens without login; every other callback
		 * first goes through the login check, which shows a dialog and consumes the URL. Only
		 * after that are the cart and upload callbacks matched. A callback URL matching none of
		 * them falls through to super.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Logger.log(TAG, "shouldOverrideUrlLoading url " + url);
			
			if (url.contains("app_callBack://")) {
				
				//打开商品详情页
				if (url.contains("app_callBack://"+ActivityMethod.goToProductDetail)) {
					openProductDetail(url);
					return true;
				}
				
				//登录
				if (StringUtils.isEmpty(sid)||(StringUtils.isNotEmpty(sid)&&new AccountHelper(FreeBuyActivity.this).getCurrentUser()==null)) {
					
					ConfirmDialog  confirmDialog=new ConfirmDialog(FreeBuyActivity.this, 2, "未登录", "使用已有SKG商城账号登录", new ConfirmDialogListener() {
						
						@Override
						public void onRightClick(Dialog dialog) {
							
							openLogin();
							dialog.dismiss();
						}
						
						@Override
						public void onLeftClick(Dialog dialog) {
							dialog.dismiss();
						}
					}, null);
					 confirmDialog.setButtonText("取消", "登录");
					 confirmDialog.show();
					 // Returning true stops the WebView from trying to navigate to the callback
					 // URL.
					 return true;
				}
				
				//添加至购物车
				if (url.contains("app_callBack://"+ActivityMethod.addToShoppingCart)) {
					addToCartFromJs(url);
					return true;
				}

				//上传照片
                if (url.contains("app_callBack://"+ActivityMethod.upLoadPhotosToWeb)) {
                	
                	//upload photo
                	uploadCallback = new com.upload.client.core.callback.UploadCallback() {
						
						// Upload progress is ignored; the progress dialog just stays up until
						// success or failure.
						@Override
						public void onProgress(String key, int current, int total) {
							
						}
						
						@Override
						public void onFailure(String key, com.upload.client.core.model.UploadError e) {
							// On failure the dialog is hidden and the error logged; the page is
							// not notified.
							hideProgressDialog();
							 Logger.log(TAG, "key "+key+" "+e.getMessage());
						}
						
						@Override
						public void onSuccess(String url) {
							hideProgressDialog();
							Logger.log(TAG, "success "+url);
							// Turns the uploaded key into a full image URL, which is then spliced
							// into a single-quoted JavaScript call.
							final String imageUrl=ImageNameUtil.toImageUrl(url);
							
							// Posting to the WebView makes loadUrl run on the UI thread, whichever
							// thread the uploader calls back on.
							webView.post(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:addImage('"+imageUrl+"')");
								}
							});
							
						}
					};
                  
                	//select photo 
                    showPickPhotoDialog();
					
					return true;
				}
						
			}
			
			return super.shouldOverrideUrlLoading(view, url);
		}



		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
			// Remembered so that the reload placeholder retries the failing page.
			errorUrl=failingUrl;
			
			// Each error creates a new placeholder whose reload button delegates to autoReload.
			NetworkErrorPlaceholder reloadHelper= new NetworkErrorPlaceholder(FreeBuyActivity.this, true);
			reloadHelper.show();
			reloadHelper.setReloadCallback(new ReloadListener() {

				@Override
				public boolean reload() {
				return	FreeBuyActivity.this.autoReload();
				}
			});
			
			super.onReceivedError(view, errorCode, description, failingUrl);
		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Lifts the image block set in initViews, now that the page text is loaded.
			view.getSettings().setBlockNetworkImage(false);
			
			// Unlocks JSInterface.addToCart; the flag is never reset, so it stays true across
			// later loads.
			pageFinished=true;
			Logger.log(TAG, "onPageFinished url:" + url);
			super.onPageFinished(view, url);
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hides the bar at 100 and shows it again when a new load reports progress.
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
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Alerts become toasts and are confirmed at once, so the page script continues without
			// a native dialog.
			Toast.makeText(FreeBuyActivity.this, "" + message, Toast.LENGTH_SHORT).show();
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
				final JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The received title fills the header and also becomes the share title.
			if (null != titleView)
				titleView.setText(title);
				
			
			//标题赋值于分享title
			  pageTitle=title;
		}
	}

	@Override
	public void onBackPressed() {

		// Back walks the page history first and leaves the activity only when there is none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	// Routes replies by request URL. The stock branch relies on goodsSkuUrl having been set by
	// requestGoodsSku.
	@Override
	public void onSuccess(String requestUrl, String arg1, Object arg2) {
		
		// Only status "200" counts as added. The page is then sent disableActivity('202'), the
		// same code FREE_BUY_CHECK uses.
		if (requestUrl.equals(ApiUrls.ADD_TO_CART)) {
			
			hideProgressDialog();
			CartBean	response = (CartBean) arg2;

			if (response != null && StringUtils.isNotEmpty(response.getStatusCode()) && response.getStatusCode().equals("200")) {

				response.getCartEntityView();
				//禁用按钮
		         webView.loadUrl("javascript:disableActivity('"+"202"+"')");
				Toast.makeText(FreeBuyActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(FreeBuyActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
			}
			
		}else if (requestUrl.equals(goodsSkuUrl)) {
			
			// A null reply or an empty skuId is treated as out of stock. Otherwise the skuId
			// returned by the server, not productId, is added to the cart.
			GoodsSkuInfo  goodsSkuInfo=(GoodsSkuInfo) arg2;
			
			if (goodsSkuInfo!=null) {
			
				//空(数据请求失败) 或者 库存为空
				  if (StringUtils.isEmpty(goodsSkuInfo.getSkuId())) {
					 //改页面提示为已抢光
					  hideProgressDialog();
					  Toast.makeText(FreeBuyActivity.this, "抢完啦", Toast.LENGTH_SHORT).show();;
				  }else {
					  addToCart(goodsSkuInfo.getSkuId());
				  }
				
			}else {
				//改页面提示为已抢光
				hideProgressDialog();
				Toast.makeText(FreeBuyActivity.this, "抢完啦", Toast.LENGTH_SHORT).show();;;
			}
			
			
			
		}
		
		else if (requestUrl.equals(ApiUrls.FREE_BUY_CHECK)) {

			// Statuses 201 and 202 are passed straight to the page's disableActivity. Status 200
			// continues the chain with the progress dialog still open.
			GoodsSkuInfo goodsSkuInfo = (GoodsSkuInfo) arg2;


			if (goodsSkuInfo != null) {

				 String statusCode=goodsSkuInfo.getStatusCode();
				 
				
				//201:活动尚未开始   202 卖完啦
				  if (statusCode.equalsIgnoreCase("200")) {
					  //请求商品库存量
					  requestGoodsSku();
				}else if (statusCode.equalsIgnoreCase("201")) {
					  hideProgressDialog();
					  webView.loadUrl("javascript:disableActivity('"+statusCode+"')");;
				}else if (statusCode.equalsIgnoreCase("202")) {
					 hideProgressDialog();
					
					 webView.loadUrl("javascript:disableActivity('"+statusCode+"')");;
				}
				
				 
			}
			
		}
		
	}


	@Override
	public void onFailure(String url, int errorNo, String errorMsg) {
		// Any failed request, whichever step of the chain, ends with the dialog hidden and the
		// same toast.
		hideProgressDialog();
		Toast.makeText(FreeBuyActivity.this, "抢完啦", Toast.LENGTH_SHORT).show();;;
	}

	
	
	
	
	// The left button opens the camera and the right one opens the album, per setButtonText. Both
	// paths then go to onActivityResult.
	private void showPickPhotoDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this, 2, getString(R.string.common_choice),
				getString(R.string.title_choice_picture), new ConfirmDialogListener() {

					@Override
					public void onRightClick(Dialog dialog) {
						pickFromGallery();
						dialog.dismiss();
					}

					@Override
					public void onLeftClick(Dialog dialog) {
						dialog.dismiss();
						takePhoto();
					}
				}, null);

		dialog.setButtonText(getString(R.string.common_camera), getString(R.string.common_album));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	final void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 is handled as a gallery pick in onActivityResult.
		startActivityForResult(intent, 2);
	}

	String photoFileName;

	final void takePhoto() {
		String state = Environment.getExternalStorageState();
		// Does nothing when external storage is not mounted.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		try {
			// The camera result carries no path, so the name is kept in a field; onActivityResult
			// rebuilds the full path from the camera dir and this name.
			photoFileName = String.valueOf(new Date().getTime()) + ".png";
			File file = AppFileUtil.getCameraDir();
			/* 创建文件 */
			if (!file.exists()) {
				file.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(new File(file, photoFileName));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1 is handled as a camera capture. If no camera app exists, the catch
			// below swallows the error and nothing happens.
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {

		}
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String filePath;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: {
				// The compressed copy goes to the image cache as sid + "_" + name: sid "abc" and
				// photo "12345.png" give "abc_12345.png".
				String path = AppFileUtil.getCameraDir().getAbsolutePath();
				filePath = path + File.separator + photoFileName;
				String outputFilePath = AppFileUtil.getImageCacheDir() + File.separator + sid + "_" + photoFileName;
				BitmapCompressor.compress(filePath, outputFilePath, Bitmap.CompressFormat.JPEG, 6);
				uploadImage(outputFilePath);
				break;
			}
			case 2: {
               
				if (data != null) {

					Uri uri = data.getData();

					Logger.log(TAG, "uri " + uri.toString());

					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}

						String tempPath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
						cursor.close();
						
						if (StringUtils.isEmpty(tempPath)) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}

						Logger.log(TAG, "path get from uri " + tempPath);
						String fileName = tempPath.substring(tempPath.lastIndexOf("/") + 1);
						String outputPath = AppFileUtil.getImageCacheDir() + File.separator + sid + "_" + fileName;

						BitmapCompressor.compress(tempPath, outputPath, Bitmap.CompressFormat.JPEG, 6);
						uploadImage(outputPath);
					} else {
						String path = uri.toString();
						path = path.replace("file://", "").trim();
						String fileName = path.substring(path.lastIndexOf("/") + 1);
						if (path != null) {
							filePath = AppFileUtil.getImageCacheDir() + File.separator + sid + "_" + fileName;
							BitmapCompressor.compress(path, filePath, Bitmap.CompressFormat.JPEG, 6);
							uploadImage(filePath);
						}
					}
				}
				break;
			}
			
			// After login, sid is re-read and the page reloaded with it. url always contains "?",
			// so "&sid=" forms a valid query.
			case requestLoginCode:
				sid = PrefsHelper.getInstance(FreeBuyActivity.this).getString("sid");
				webView.loadUrl(url + "&sid=" + sid);
				break;

			default:
				break;
			}
		}
		// LoginManager receives every result, including non-OK ones and the request codes handled
		// above.
		LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
	}
	
	void uploadImage(String path) {
		// The upload name is "GI_" plus the last path segment. It uses the uploadCallback set by
		// the upLoadPhotosToWeb branch.
		showProgressDialog("上传图片中...", true);
		//上传文件名前缀为GI
		String fileName = "GI_" + path.substring(path.lastIndexOf("/") + 1, path.length());
		ImageUploader.getInstance(this).upload(fileName, path, uploadCallback);
	}


	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@Override
	protected boolean autoReload() {
		
		// With no recorded error, the start page is reloaded (plus sid when present); otherwise
		// the failing URL is retried as is. It always reports true.
		if (TextUtils.isEmpty(errorUrl)) {
			
			if (StringUtils.isEmpty(sid)) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl(url + "&sid=" + sid);
			}

		}else {
			webView.loadUrl(errorUrl);;
		}
		
		return true;
	}

}
