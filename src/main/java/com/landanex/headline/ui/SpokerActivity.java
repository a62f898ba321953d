package com.landanex.headline.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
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

import com.upload.client.core.callback.UploadCallback;
import com.upload.client.core.model.UploadError;
import com.landanex.headline.R;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.dialog.PhotoTypeDialog;
import com.landanex.headline.dialog.PhotoViewDialog;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.ImageUploader;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.share.LoginManager;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.UrlConfig;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.NetworkErrorPlaceholder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 达人认证界面
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class SpokerActivity extends BaseActivity {
	private TextView titleView;
	WebView webView;
	ProgressBar progressBar;
	
	final String tag = getClass().getSimpleName();
	// Last finished URL that had a query string, set in onPageFinished; reloaded when the share
	// request returns.
	String finishedUrl;
	// Launch URL from the intent; after initViews it always contains '?', so loadUrl and
	// autoReload can join sid with '&'.
	String url;
	// Read from preferences at start and read again when the share request returns, so later
	// reloads use the newer value.
	String sid;
	// Value of the shareImg parameter of the launch URL, or empty when it has none.
	String shareImage;
	// URL of the last failed load; when set, autoReload retries it instead of the launch URL.
	String errorUrl;
	boolean pageLoaded = false;
	
	/** 当前webview所打开页面的url */
	String currentUrl;
	
	/** 来自webview的回调scheme */
	final String callbackScheme = "app_callBack://";
	
	/** 页面回调action */
	enum CallbackAction {
		/** 打开分享 */
		invitationShare, 
		
		/** 上传图片 */
		uploadCertImage, 
		
		/** 回退页面 */
		goBackPage,
	
		/** 关闭页面 */
		closePage
	}
	
	/** 分享的请求码 */
	final int shareRequestCode = 168;
	
	private String title;

	// type parameter from the last uploadCertImage callback; sent back to the page with the
	// uploaded key, and no JavaScript call is made while it is null.
	String pendingImageType;
	// Set by captureImage before the camera starts; request code 1 rebuilds the same file path
	// from it, so it must not change until that result arrives.
	String imageFileName;
	
	boolean pendingReload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webview);
		initViews();
		// Paired with unregisterReceiver in onDestroy.
		registerShareReceiver();
	}

	/**
	 * 注册分享入口状态更新receiver
	 */
	private void registerShareReceiver() {
		// The same action string is checked again in onReceive.
		final IntentFilter filter = new IntentFilter("com.landanex.headline_share_update");
        this.registerReceiver(shareUpdateReceiver, filter);
	}
	
	@SuppressLint("JavascriptInterface")
	void initViews(){
		progressBar=(ProgressBar) findViewById(R.id.pb);
		titleView = (TextView) findViewById(R.id.title);
		// Shows the intent title, or empty text for null, so onReceivedTitle can fill it from the
		// page while it stays empty.
		titleView.setText(StringUtils.nullToEmpty(getIntent().getStringExtra("title")));
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);			
		WebSettings webSettings = webView.getSettings();
		// Needed because upload results reach the page through a javascript: URL.
		webSettings.setJavaScriptEnabled(true);//开启javascript
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(false);  //不支持缩放
		webSettings.setUseWideViewPort(false);//是否使用广角，默认false
		webSettings.setLoadWithOverviewMode(true);  
		webView.setWebViewClient(new ViewClient());
		webView.setWebChromeClient(new ChromeClient());
        // Read before loadUrl below, which decides from it whether to append sid.
        sid = PrefsHelper.getInstance(this).getString("sid");

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		if (StringUtils.isNotEmpty(title)) {
			titleView.setText(title);
		}
		
		if(!StringUtils.isEmpty(url)){
			// Parsed from the URL before from=app is added.
			shareImage = getShareImage(url);

			// Adds from=app once: "a" becomes "a?from=app", "a?" becomes "a?from=app", and "a?x=1"
			// becomes "a?x=1&from=app".
			if (url.indexOf("from=app") == -1) {
				if (url.contains("?")) {
					if (url.lastIndexOf("?") == url.length() - 1) {
						url = url + "from=app";
					} else {
						url = url + "&from=app";
					}
				} else {
					url = url + "?from=app";
				}
			}

			loadUrl();
			// Hides any PhotoViewDialog the application is holding, so it does not cover the page.
			SKGHeadlineApplication skgApplication = (SKGHeadlineApplication) this.getApplication();
			if (skgApplication != null) {
				PhotoViewDialog photoShareDialog = skgApplication.getPhotoDialog();
				if (photoShareDialog != null) {
					photoShareDialog.hide();
				}
			}
		}
	}

	private void loadUrl() {
		Logger.verbose("loadingUrl", "" + url);
		// sid goes only to the app's own host; any other host gets the URL unchanged.
		if (StringUtils.isEmpty(sid) || !isAppHost(url)) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(url + "&sid=" + sid);
		}
	}

	/**
	 * 判断url是否属于应用自身服务器
	 *
	 * @param pageUrl 要判断的url
	 */
	private boolean isAppHost(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		// A relative or unparsable URL gives a null host and so returns false.
		String host = Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase("api.news-app.example");
	}


	/**
	 * 解析url中的shareImage参数
	 *
	 * @param url 要解析的url
	 */
	private String getShareImage(String url) {
		String sharedImg = "";

		// With no '?', lastIndexOf gives -1, so the whole URL is split as parameters. Example:
		// "p?a=1&shareImg=x.png" yields "a=1&shareImg=x.png", and the loop returns "x.png".
		String params = url.substring(url.lastIndexOf("?") + 1, url.length());//获取url参数部分
		Logger.info(tag, "url " + params);
		List<String> lstParams = Arrays.asList(params.split("&"));
		for (String param : lstParams) {
			Logger.info(tag, "param " + param);
			// The first parameter containing the text wins. Only the part after the first '=' is
			// kept, so "shareImg=a=b" gives "a".
			if (param.contains("shareImg")) {
				String[] pair = param.split("=");
				sharedImg = pair.length > 1 ? pair[1] : "";
				Logger.info(tag, "shareImg " + sharedImg);
				break;
			}
		}
		return sharedImg;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.topBackButtonLayout:
				handleBack();
				break;
		}
	}

	private void handleBack() {
		if (currentUrl != null) {
			// 离开上传证书页面前先确认
			if (currentUrl.contains("goPrePage=y") || currentUrl.contains(callbackScheme + CallbackAction.uploadCertImage)) {
				// Type 2 with two buttons; the left button, labelled confirm, steps back in the
				// page history and the right one only closes the dialog.
				final ChoiceDialog choiceDialog = new ChoiceDialog(this, 2, null, getString(R.string.goback_web_hint), new ChoiceDialog.TwoButtonListener() {

					@Override
					public void onLeftClick(Dialog dialog) {
						dialog.dismiss();
						goBackInWeb();
					}

					@Override
					public void onRightClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, null);
				choiceDialog.setTwoButtonTexts(getString(R.string.confirm), getString(R.string.cancle));
				choiceDialog.show();
			} else if (currentUrl.contains("wap/weMedia/success.htm"))  {
				finish();
			} else {
				goBackInWeb();
			}
		} else {
			goBackInWeb();
		}
	}

	private void goBackInWeb() {
		if (webView.canGoBack()) {
			webView.goBack();
			// Updated so that the next back press tests the page being returned to.
			currentUrl = webView.getOriginalUrl();
		} else {
			// With no page history, the superclass handling runs instead of this class's
			// onBackPressed, which would call handleBack again.
			super.onBackPressed();
		}
	}


	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * 打开图库
	 */
	private void pickImage() {
		Intent pickIntent = new Intent();
		pickIntent.setType("image/*");
		pickIntent.setAction(Intent.ACTION_PICK);
		// Request code 2 is handled as the gallery case in onActivityResult.
		startActivityForResult(pickIntent, 2);
	}
	
	/**
	 * 捕获图片
	 */
	private void captureImage() {
		String status = Environment.getExternalStorageState();  
        if (status.equals(Environment.MEDIA_MOUNTED)){ 
        	try {
        		// A random name means a new capture never overwrites an earlier one.
        		imageFileName = UUID.randomUUID() + ".png";
        		
                File dir = StoragePaths.getTempDirectory();  
                if(!dir.exists()) {
                	dir.mkdirs(); 
                }
                    
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                File f = new File(dir, imageFileName);  
                Uri u = Uri.fromFile(f);  
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                // The camera writes the full image to this file, so the result's data intent is
                // not read in case 1.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);  
                startActivityForResult(intent, 1);  
        	} catch (ActivityNotFoundException e) {
            }
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK skip every case, but LoginManager below still receives
		// them.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1: // 拍照
					// 缩放图片
					String unscaledImagePath = StoragePaths.getTempDirectory().getAbsolutePath() + File.separator + imageFileName;
					// The scaled copy goes to the clip directory with a sid prefix and is written
					// as JPEG with the value 6 passed to ImageUtil.
					String scaledPath = StoragePaths.getClipDirectory() + File.separator + sid + "_" + imageFileName;
					ImageUtil.compressImage(unscaledImagePath, scaledPath, Bitmap.CompressFormat.JPEG, 6);
					uploadImage(scaledPath);
					break;
				case 2: // 打开图库
					if (data != null) {
						Uri uri = data.getData();
						Logger.info(tag, "uri " + uri.toString());
						// A non-empty authority marks a content Uri; its DATA column is queried to
						// get a file path.
						if (!TextUtils.isEmpty(uri.getAuthority())) {
							// content authority
							final Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA}, null, null, null);  
							if (null == cursor) {  
				            	Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
								return;  
							}
							
							// An empty cursor leaves path null, which shows the same not-found
							// toast.
							String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
							cursor.close();
							
							if (StringUtils.isEmpty(path)) {
								Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
								return;
							}
							
							Logger.info(tag, "path get from uri " + path);
							// Gives the copy a random name that keeps the source extension:
							// "/a/b.jpg" becomes "<uuid>.jpg".
							String fileName = UUID.randomUUID() + path.substring(path.lastIndexOf("."), path.length());
							String scaledImagePath = StoragePaths.getClipDirectory() + File.separator + sid + "_" + fileName;
							ImageUtil.compressImage(path, scaledImagePath, Bitmap.CompressFormat.JPEG, 6);
							uploadImage(scaledImagePath);
						} else {
							// file authority
							String path = uri.toString().replace("file://", "").trim();
							String file_name = path.substring(path.lastIndexOf("/")+1);
							if (path != null) {
								String scaledPicturePath = StoragePaths.getClipDirectory() + File.separator + sid + "_" + file_name;
								ImageUtil.compressImage(path, scaledPicturePath, Bitmap.CompressFormat.JPEG, 6);
								uploadImage(scaledPicturePath);
							}
						}
					}
					break;
				// After a share, the last finished page is reloaded; an existing sid parameter is
				// replaced, otherwise sid is appended with '&'.
				case shareRequestCode:
					sid = PrefsHelper.getInstance(this).getString("sid");
					if (!isAppHost(finishedUrl)) {
						webView.loadUrl(finishedUrl);
					} else if (finishedUrl.contains("sid=")) {
						webView.loadUrl(StringUtils.replaceUrlParam(finishedUrl, "sid", sid));
					} else {
						webView.loadUrl(finishedUrl + "&sid=" + sid);
					}
					break;
				default:
					break;
			}
		}
		// Every result reaches LoginManager, whatever the request code or result code, after the
		// local handling above.
		LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCode,
				resultCode, data);
	}
	
	/**
	 * 上传图片
	 * @param imgPath
	 */
	void uploadImage(String imgPath) {
		// Both the failure and the success callbacks hide this dialog.
		showProgressDialog("上传图片中...", true);
		// Upload key is "GI_" plus the file name, for example ".../s1_x.png" gives "GI_s1_x.png".
		String imgName = "GI_" + imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
		ImageUploader.getInstance(this).uploadAsync(imgName, imgPath, new UploadCallback() {
			
			@Override
			public void onProgress(String key, int progress, int total) {
			}
			
			@Override
			public void onFailure(String key, UploadError result) {
				hideProgressDialog();
				// The toast is posted to mainHandler so that it runs on that handler's thread.
				SKGHeadlineApplication.mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showToast("图片上传失败");
					}
				});
			}
			
			@Override
			public void onSuccess(final String key) {
				hideProgressDialog();
				if (pendingImageType != null) {
					SKGHeadlineApplication.mainHandler.post(new Runnable() {

						@Override
						public void run() {
							// Builds "javascript:receiveImg('<type>','<httpBase><key>');". For
							// example, type "front" and key "GI_a.png" give
							// receiveImg('front','<httpBase>GI_a.png').
							webView.loadUrl(String.valueOf(TextUtils.concat(
									"javascript:receiveImg('", pendingImageType,
									"','", UrlConfig.httpBase, key,
									"');")));
						}
					});
				}
			}
		});
	}
	
	class ChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Below that it is shown and only ever raised, so a lower
			// report does not move it back.
			if(newProgress==100){
				progressBar.setVisibility(View.GONE);//加载完网页进度条消失
			}
			else{
				if(progressBar.getVisibility()==View.GONE)//开始加载网页时显示进度条
					progressBar.setVisibility(View.VISIBLE);
				//更新进度
				if(newProgress>progressBar.getProgress()){
					progressBar.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
		
		//当WebView中的alert请求的时候的动作在该方法中处理
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming at once lets the page script go on; the message is shown as a toast
			// instead of a dialog.
			result.confirm();
			Toast.makeText(SpokerActivity.this, ""+message, Toast.LENGTH_SHORT).show();
			return true;
		}
		//当WebView中的confirm请求的时候的动作在该方法中处理
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		//当WebView中的prompt请求的时候的动作在该方法中处理
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// 自动显示页面标题
			if (titleView != null && TextUtils.isEmpty(titleView.getText())) {
				titleView.setText(title);
			}
			SpokerActivity.this.title = title;
		}
		
	}

	public class ViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every intercepted URL is recorded, including callback URLs, because handleBack
			// checks them to decide whether to confirm.
			currentUrl = url;
			Logger.info(tag, "shouldOverrideUrlLoading url " + url);
			if (url.contains(callbackScheme + CallbackAction.invitationShare)) {
				// The type parameter picks the share target; an unknown or missing type shares
				// nothing but still consumes the URL.
				final Map<String, String> params = StringUtils.parseUrlParams(url, "url", "type", "title", "desc", "pic");
				String contentUrl = params.get("url");
				String type = params.get("type");
				String shareTitle = params.get("title");
				String content = params.get("desc");
				String picture = params.get("pic");
				
				switch (StringUtils.nullToEmpty(type)) {
					case "wxFriendShare":
						ShareManager.getInstance(SpokerActivity.this).shareToWeChat(SpokerActivity.this, contentUrl, shareTitle, content, picture, R.drawable.icon);
						break;
					case "sina":
						ShareManager.getInstance(SpokerActivity.this).shareToSina(SpokerActivity.this, contentUrl, shareTitle, content, picture, R.drawable.icon);
						break;
					case "qqFriend":
						ShareManager.getInstance(SpokerActivity.this).shareToQq(SpokerActivity.this, contentUrl, shareTitle, content, picture, R.drawable.icon);
						break;
					case "wxShare":
						// Sharing to the WeChat moments feed passes no description.
						ShareManager.getInstance(SpokerActivity.this).shareToWeChatCircle(SpokerActivity.this, contentUrl, shareTitle, picture, R.drawable.icon);
						break;
				}

				return true;
			} else if (url.contains(callbackScheme + CallbackAction.uploadCertImage)) {
				// 更新证书
				Map<String, String> params = StringUtils.parseUrlParams(url, "type");
				// Remembered so that receiveImg can tell the page which image slot the upload
				// belongs to.
				pendingImageType = params.get("type");
				
				final PhotoTypeDialog photoTypeDialog = PhotoTypeDialog.create(
						SpokerActivity.this, new PhotoTypeDialog.AlbumListener() {

							@Override
							public void onChoose() {
								pickImage();
							}
						}, new PhotoTypeDialog.CameraListener() {

							@Override
							public void onChoose() {
								captureImage();
							}
						});
				photoTypeDialog.show();
				return true;
			} else if (url.contains(callbackScheme + CallbackAction.goBackPage)) {
				// Steps back in the page history directly, without the confirmation that
				// handleBack shows.
				webView.goBack();
				return true;
			} else if (url.contains(callbackScheme + CallbackAction.closePage)) {
				// Returns result code 809 to the caller before closing.
				setResult(809);
				finish();
				return true;
			} else if (url.startsWith("skg")) {
				return true;
			}

			// Plain-http links on the app host are loaded here with from=app added by the same
			// rules as initViews; no sid is added on this path.
			if(url.startsWith("http://api.news-app.example")) {
				if(url.indexOf("from=app")==-1) {
					if(url.contains("?")) {
						if(url.lastIndexOf("?") == url.length()-1) {
							url=url+"from=app";
						} else {
							url=url+"&from=app";
						}
					} else {
						url=url+"?from=app";
					}
				}
				// Reaching the success page stores mediaStatus "1" in preferences.
				if(url.contains("http://api.news-app.example/wap/weMedia/success.htm")) {
					PrefsHelper.getInstance().putString("mediaStatus", "1");
				}
				view.loadUrl(url);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			
			// Remembered so that the placeholder's reload button, through autoReload, retries this
			// exact URL.
			errorUrl = failingUrl;
			
			NetworkErrorPlaceholder networkErrorPlaceholder = new NetworkErrorPlaceholder(SpokerActivity.this, true);
			networkErrorPlaceholder.showReload();
			networkErrorPlaceholder.setReloadListener(new NetworkErrorPlaceholder.ReloadListener() {
				
				@Override
				public boolean reload() {
					return autoReload();
				}
			});
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时取消加载
			handler.cancel();
			super.onReceivedSslError(view, handler, error);
		}	
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Network images are turned back on after every page finishes.
			view.getSettings().setBlockNetworkImage(false);
			pageLoaded = true;
			Logger.info(tag, "onPageFinished url:" + url);
			// Kept only when both the launch URL and this URL have a query, so sid can later be
			// joined with '&'.
			if (SpokerActivity.this.url.lastIndexOf("?") > 0 && url.lastIndexOf("?") > 0) {
				finishedUrl = url;
			}
			super.onPageFinished(view, url);
		}
		

	}

	@Override
	protected boolean autoReload() {
		// With no recorded error, this reloads the launch URL as loadUrl does. Otherwise it
		// retries the failed URL as it is, without adding sid.
		if (TextUtils.isEmpty(errorUrl)) {
			if (StringUtils.isEmpty(sid) || !isAppHost(url)) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl(url + "&sid=" + sid);
			}
		} else {
			webView.loadUrl(errorUrl);
		}
		return true;
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Both trackers end the page under the same name that onResume starts it with.
		MobclickAgent.onPageEnd("activitiespage_enter");//统计页面
		MobclickAgent.onPause(this);
		Analytics.onPageEnd("activitiespage_enter");
		Analytics.onPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("activitiespage_enter"); //统计页面
		MobclickAgent.onResume(this);
		Analytics.onPageStart("activitiespage_enter");
		Analytics.onResume(this);
	}

    private BroadcastReceiver shareUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.landanex.headline_share_update".equals(intent.getAction())) {
                // Reloads the launch URL using the sid held in the field; preferences are not read
                // again here.
                loadUrl();
            }
        }
    };

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shareUpdateReceiver);
	}
}
