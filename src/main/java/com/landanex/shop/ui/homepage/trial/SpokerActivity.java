package com.landanex.shop.ui.homepage.trial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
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
import com.landanex.shop.bean.GoodsSkuInfo;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.headline.network.ImageUploader;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.NetworkRequest;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.utils.NetworkErrorPlaceholder;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.landanex.shop.ui.usercentre.order.OrderInfoActivity;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.util.image.BitmapCompressor;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.headline.utils.share.LoginManager;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"SetJavaScriptEnabled","NewApi"})
public class SpokerActivity extends BaseActivity implements IResponse<Object>{

    private TextView titleView;

    // Log tag passed to every Logger.debug call in this class.
    final String tag = getClass().getSimpleName();

    // Last title reported through onReceivedTitle. It stays null until the page sends one, and
    // share uses it as the share title.
    private String pageTitle;

    // 分享图片
    String shareImage;

    // Set by capturePhoto before the camera starts and read again in the REQUEST_CAMERA branch of
    // onActivityResult to find the captured file, so it must not change between those two points.
    String photoFileName;

    ProgressBar progressBar;

    // Launch URL after from=app tagging but without sid; every reload path appends or replaces sid
    // itself.
    String url;

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the pb, title, topBackButtonLayout and webview ids that
        // initViews looks up.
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

    @SuppressLint("JavascriptInterface")
    void initViews(){
        progressBar=(ProgressBar) findViewById(R.id.pb);
        titleView=(TextView) findViewById(R.id.title);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        webView=(WebView) findViewById(R.id.webview);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        // Network images stay blocked until onPageFinished clears this flag, so the first load
        // fetches the document before its images.
        settings.setBlockNetworkImage(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());

        // sid is read before the URL is built. An empty value both drops the sid parameter and
        // makes most page callbacks ask for login.
        sid = PrefsHelper.getInstance(this).getString("sid");
        url=getIntent().getStringExtra("url");

        if(!StringUtils.isEmpty(url)) {
            // The share image is taken from the URL as received, before from=app is added.
            shareImage = extractShareImage(url);

            // Tagging examples: "h/p" becomes "h/p?from=app", "h/p?" becomes "h/p?from=app", and
            // "h/p?a=1" becomes "h/p?a=1&from=app". A URL that already contains from=app anywhere
            // is left unchanged.
            if (url.indexOf("from=app") == -1) {
                if (url.contains("?")) {
                    if ( url.lastIndexOf("?") == url.length() - 1 ) {
                        url = url + "from=app";
                    } else {
                        url = url + "&from=app";
                    }
                } else {
                    url = url + "?from=app";
                }
            }

            if (StringUtils.isEmpty(sid)) {
                webView.loadUrl(url);
            } else {
                // After tagging, the URL always contains '?', so sid can be joined with '&'.
                webView.loadUrl(url + "&sid=" + sid);
            }
        }
    }

    // Takes the text after the last '?' (the whole URL if there is none) and splits it on '&'. The
    // first parameter whose text contains "shareImg" supplies the value between its first and
    // second '='. Example: "p?a=1&shareImg=x.png" gives "x.png". Returns "" when no parameter
    // matches or the parameter has no '='.
    private String extractShareImage(String url) {
        String result = "";
        String temp = url.substring(url.lastIndexOf("?") + 1,url.length());
        Logger.debug(tag, "url " + temp);
        List<String> params = Arrays.asList(temp.split("&"));
        for(String param : params) {
            Logger.debug(tag, "param " + param);
            if(param.contains("shareImg")) {
                String[] pair = param.split("=");
                result = pair.length > 1 ? pair[1] : "";
                Logger.debug(tag, "shareImg" + " " + result);
                break;
            }
        }
        return result;
    }

    private String extractShareUrl(String url) {
        String result = "";
        int shareUrlKeyIndex = url.indexOf("shareUrl=");
        result = url.substring(shareUrlKeyIndex,url.length());
        result = result.replace("shareUrl=","");
        Logger.debug(tag, "url " + result);
        return result;
    }
    // Uses the productId field stored by JsInterface.addProduct. The filled-in URL is kept in
    // skuRequestUrl so onSuccess can recognise this reply by string equality.
    private void requestGiftSku() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("prodId", productId);
        skuRequestUrl = ApiUrls.PRODUCT_SKU_URL.replace("{prodId}",productId);
        VolleyService.newInstance(skuRequestUrl).setRequest(
                new NetworkRequest(params) {
                }).setTypeClass(GoodsSkuInfo.class).setResponse(this).doGet();
    }

    // A saveType of "rush" sends an empty cartId and isMain "Y". Any other saveType, including
    // "gift" and booking values, sends the stored cart id and isMain "N". sid is sent only when
    // present, and the reply is handled under ADD_TO_CART_URL in onSuccess.
    private void addToCartRequest(String prodSkuId, String qty,String saveType) {
        String cartId = TokenHelper.getCartId(this);
        HashMap<String, String> params = new HashMap<String, String>();
        if("rush".equals(saveType)) {
            params.put("cartId", "");
            params.put("isMain","Y");
        } else {
            params.put("cartId", cartId);
            params.put("isMain","N");
        }
        params.put("prodSkuId", prodSkuId);
        params.put("qty", qty);
        params.put("callType","app");
        params.put("saveType",saveType);
        params.put("mainId","");
        params.put("checkSkuIds","");

        if (StringUtils.isNotEmpty(sid)) {
            params.put("sid", sid);
        }
        VolleyService.newInstance(ApiUrls.ADD_TO_CART_URL)
                .setRequest(new NetworkRequest(params) {
                })
                .setTypeClass(CartBean.class).setResponse(this)
                .doPost();
    }

    class ChromeClient extends WebChromeClient{
        /**
         * At 100 the bar is hidden. Any lower value during a later load makes it visible again
         * before the progress is set.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress==100){
                progressBar.setVisibility(View.GONE);
            }else{
                if(progressBar.getVisibility()==View.GONE){
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The alert is confirmed at once so the page script continues, and the message is
            // shown as a toast instead of a dialog.
            result.confirm();
            Toast.makeText(SpokerActivity.this, ""+message, Toast.LENGTH_SHORT).show();
            return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if(titleView!=null){
                titleView.setText(title);
            }
            // Stored even when titleView is missing, because share reads it.
            pageTitle = title;
        }
    }

    enum ActionType {
        goToProductDetail,
        addToShoppingCart,
        shareProduct, addToFavorite,
        evaluation, toBeSpoker, generateCouponCode,
        upLoadPhotosToWeb,
        addBookingToShoppingCart
    }

    // The product id is the text after the last '=' in the URL; for example,
    // "…addToShoppingCart?prodId=5" gives "5". The local productId shadows the field, which is set
    // only inside addProduct, so nothing happens until the first page has finished loading.
    void addToCart(String url) {
        // 取得最后一个=的下标
        String productId = url.substring(url.lastIndexOf("=") + 1, url.length());
        Logger.debug(tag, "productId " + productId);
        if(StringUtils.isNotEmpty(productId)) {
            // 添加商品到购物车
            JsInterface forJs = new JsInterface();
            forJs.addProduct(productId);
        }
    }

    // The result arrives in onActivityResult under loginRequestCode, which reloads the page with
    // the new sid.
    void openLogin(){
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.putExtra("actionNeedLogin", true);
        intent.putExtra("loginORreg","login");
        startActivityForResult(intent, loginRequestCode);
    }

    void openProductDetail(String url) {
        // Uses the same rule as addToCart: the SKU id is whatever follows the last '=', and an
        // empty value opens nothing.
        String skuId = url.substring(url.lastIndexOf("=") + 1, url.length());
        Logger.debug(tag, "skuId " + skuId);
        if(StringUtils.isNotEmpty(skuId)) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("skuId", skuId);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.topBackButtonLayout:
                // Steps back through the web history first and closes the activity only when there
                // is no history left, matching onBackPressed.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
        }
    }

    String sid;
    // Last finished URL that has a query. It is preferred over url when reloading after login.
    String currentUrl;
    // Product id of the current gift flow, written by addProduct and read by requestGiftSku.
    String productId;
    // Built by requestGiftSku and compared in onSuccess. It is null before the first SKU request.
    String skuRequestUrl;

    public class JsInterface {
        @Override
        @JavascriptInterface
        public String toString() {
            // Marked as a JavaScript interface, so page script calling toString gets the fixed
            // string "interfaceAndroid".
            return "interfaceAndroid";
        }

        @JavascriptInterface
        public void addProduct(String productId) {
            // Calls are ignored until onPageFinished has set pageLoaded.
            if(pageLoaded) {
                SpokerActivity.this.productId = productId;
                Map<String, String> params = new HashMap<String, String>();
                // This starts the chain: the CHECK_ACTIVITY_URL reply leads to requestGiftSku,
                // then to addToCartRequest. The progress dialog shown below stays up until one of
                // those replies or onFailure hides it.
                params.put("prodId", SpokerActivity.this.productId);
                params.put("sid", sid);
                params.put("belongMainSkuId","");
                VolleyService.newInstance(ApiUrls.CHECK_ACTIVITY_URL)
                        .setRequest(new NetworkRequest(params) {
                        })
                        .setTypeClass(GoodsSkuInfo.class).setResponse(SpokerActivity.this)
                        .doGet();

                showProgressDialog("正在处理中...", true);
            }
        }
    }

    private void share(String url) {
        String dwzUrl = url;

        // The text is the page title, or "" if there is none, followed directly by the URL. For
        // example, title "Sale" and URL "h/x" give "SalEh/x" with no separator; pageTitle itself
        // is passed separately and may be null.
        String title = pageTitle;
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        title += url;
        int imageId = -1;
        String imageUrl = "";
        // Exactly one image source is filled: the bundled drawable id when the URL had no
        // shareImg, otherwise the image URL with imageId left at -1.
        if (TextUtils.isEmpty(shareImage)) {
            imageId = R.drawable.ic_free_buy_share;
        } else {
            imageUrl = shareImage;
        }
        ShareManager.getInstance(getApplicationContext()).share(this, dwzUrl, pageTitle, title, imageUrl, imageId, "", "", "", "", false);
    }

    public class WebClient extends WebViewClient {

        /**
         * Only URLs containing callbackPrefix are handled here. goToProductDetail is checked
         * before the login test, so it works when logged out. Every later callback needs both a
         * sid and a stored account, or the login dialog appears instead. Returning true keeps the
         * WebView from loading the callback URL. Matched but empty branches and unknown names fall
         * through to super.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(tag, "shouldOverrideUrlLoading url " + url);
            if(url.contains(callbackPrefix)) {
                if (url.contains(callbackPrefix + ActionType.goToProductDetail)) {
                    openProductDetail(url);
                    return true;
                } else if (StringUtils.isEmpty(sid) || StringUtils.isNotEmpty(sid) && (new AccountHelper(SpokerActivity.this).getAccount() == null)) {
                    ConfirmDialog dialog = new ConfirmDialog(SpokerActivity.this, 2,"未登录", "使用已有Nova商城账号登录", new ConfirmDialog.Action() {
                        @Override
                        public void doAction(Context context, Dialog dialog) {
                            openLogin();
                        }
                    }, null);
                    dialog.setButtonText("取消", "登录");
                    dialog.show();
                    return true;
                } else if (url.contains(callbackPrefix + ActionType.addToShoppingCart)) {
                    addToCart(url);
                    return true;
                } else if (url.contains(callbackPrefix + ActionType.addToFavorite)) {

                } else if (url.contains(callbackPrefix + ActionType.shareProduct)) {
                    share(extractShareUrl(url));
                    return true;
                } else if (url.contains(callbackPrefix + ActionType.evaluation)) {

                } else if (url.contains(callbackPrefix + ActionType.generateCouponCode)) {

                } else if (url.contains(callbackPrefix + ActionType.toBeSpoker)) {

                }
                else if (url.contains(callbackPrefix + ActionType.upLoadPhotosToWeb)) {
                    // The callback must be in place before the chooser opens, because uploadImage
                    // passes whatever uploadCallback holds. On success it passes the uploaded URL
                    // to the page's GetPhoto function.
                    uploadCallback = new com.upload.client.core.callback.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                           hideProgressDialog();
                           if(!TextUtils.isEmpty(url)) {
                               webView.loadUrl("javascript:GetPhoto('" + url + "');");
                           }
                        }
                    };
                    showPhotoChooser();
                    return true;
                }
                else if(url.contains(callbackPrefix + ActionType.addBookingToShoppingCart)) {
                    // skuId, qty and saveType are read from the callback URL. bookingPending makes
                    // the add-to-cart reply open the order screen instead of showing a toast.
                    Map<String,String> params = StringUtils.parseUrlParams(url, "skuId", "qty","saveType");
                    addToCartRequest(params.get("skuId"),params.get("qty"),params.get("saveType"));
                    bookingPending = true;
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failing URL is kept so that both reload paths retry it instead of the launch
            // URL.
            errorUrl = failingUrl;
            NetworkErrorPlaceholder helper = new NetworkErrorPlaceholder(SpokerActivity.this, true);
            helper.show();
            helper.setOnReloadListener(new NetworkErrorPlaceholder.AutoReloadManually() {
                @Override
                public void onReload() {
                    if (TextUtils.isEmpty(errorUrl)) {
                        if (StringUtils.isEmpty(sid)) {
                            webView.loadUrl(url);
                        } else {
                            webView.loadUrl(url + "&sid=" + sid);
                        }
                    } else {
                        webView.loadUrl(errorUrl);
                    }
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
            // Images blocked in initViews are allowed again here. pageLoaded is only ever set to
            // true, so after the first finished page addProduct is always accepted.
            view.getSettings().setBlockNetworkImage(false);
            pageLoaded = true;
            Logger.debug(tag, "onPageFinished url:" + url);
            // currentUrl is recorded only when both the launch URL and the finished URL have a '?'
            // after their first character.
            if(SpokerActivity.this.url.lastIndexOf("?") > 0 && url.lastIndexOf("?") > 0) {
                currentUrl = url;
            }

            super.onPageFinished(view, url);
        }
    }

    boolean pageLoaded = false;
    final String callbackPrefix = "app_callBack://";

    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String requestUrl, String url, Object response) {
        // Replies are told apart by their request URL. The gift flow runs CHECK_ACTIVITY_URL, then
        // skuRequestUrl, then ADD_TO_CART_URL. A booking goes straight to ADD_TO_CART_URL.
        if(requestUrl.equals(ApiUrls.ADD_TO_CART_URL)) {
            hideProgressDialog();
            CartBean bean = (CartBean) response;
            // Only a status code equal to "200" counts as success. Anything else, or a null bean,
            // clears the booking flag and shows the failure toast.
            if (bean != null && StringUtils.isNotEmpty(bean.getStatusCode()) && bean.getStatusCode().equals("200")) {
                CartEntityView cartEntityView = bean.getCartEntityView();
                if(bookingPending) {
                    // The flag is cleared before the checks, so a booking reply without a cart
                    // view simply ends the booking without opening the order screen.
                    bookingPending = false;
                    if (cartEntityView != null) {
                        Intent intent = new Intent(this, OrderInfoActivity.class);
                        intent.putExtra("cartEntityView", cartEntityView);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A normal add reports "202" to the page's disableActivity function and then
                    // confirms with a toast.
                    String returnCode = "202";
                    webView.loadUrl("javascript:disableActivity('" + returnCode + "')");
                    Toast.makeText(SpokerActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                }

            } else {
                bookingPending = false;
                Toast.makeText(SpokerActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
            }
        } else if(requestUrl.equals(skuRequestUrl)) {
            GoodsSkuInfo info = (GoodsSkuInfo) response;
            if(info != null) {
                // An empty or missing SKU id ends the flow with the same toast that onFailure
                // shows.
                if(StringUtils.isEmpty(info.getSkuId())){
                    hideProgressDialog();
                    Toast.makeText(this, "抢完啦", Toast.LENGTH_SHORT).show();
                } else {
                    addToCartRequest(info.getSkuId(),"1","gift");
                }
            } else {
                hideProgressDialog();
                Toast.makeText(this, "抢完啦", Toast.LENGTH_SHORT).show();
            }
        } else if(requestUrl.equals(ApiUrls.CHECK_ACTIVITY_URL)) {
            GoodsSkuInfo info = (GoodsSkuInfo) response;
            // The dialog stays up only for "200", because that code continues to requestGiftSku.
            // "201" and "202" are passed to the page's disableActivity, and other codes only hide
            // the dialog.
            if(info == null || !"200".equalsIgnoreCase(info.getStatusCode())) {
                hideProgressDialog();
            }
            if(info != null) {
                String code = info.getStatusCode();
                if("200".equalsIgnoreCase(code)) {
                    requestGiftSku();
                } else if("201".equalsIgnoreCase(code)) {
                    webView.loadUrl("javascript:disableActivity('" + code + "')");
                } else if("202".equalsIgnoreCase(code)) {
                    webView.loadUrl("javascript:disableActivity('" + code + "')");
                }
            }
        }
    }

    // Set when a booking callback posts to the cart. It is cleared on any ADD_TO_CART_URL reply or
    // failure.
    boolean bookingPending = false;

    @Override
    public void onFailure(String requestUrl, int errorNo, String errorMsg) {
        // Every failed request hides the dialog and shows the same toast. Only the cart request
        // also clears bookingPending.
        hideProgressDialog();
        Toast.makeText(this, "抢完啦", Toast.LENGTH_SHORT).show();
        if(requestUrl.equals(ApiUrls.ADD_TO_CART_URL)) {
           bookingPending = false;
        }
    }

    // Request code for openLogin, matched in onActivityResult.
    final int loginRequestCode = 168;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on here. LoginManager below receives every result,
        // whatever its code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    if (data != null) {
                        Uri uri = data.getData();
                        Logger.debug(tag, "uri " + uri.toString());
                        String path2 = null;
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            Cursor cursor = getContentResolver().query(uri,
                                    new String[]{MediaStore.Images.Media.DATA},
                                    null,
                                    null,
                                    null);
                            if (null == cursor) {
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            path2 = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                            cursor.close();
                            if(StringUtils.isEmpty(path2)){
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Logger.debug(tag,"path get from uri " + path2);
                            String photoName = path2.substring(path2.lastIndexOf("/") + 1);
                            // Example: sid "abc" and photo "/x/IMG_1.jpg" give "<compress
                            // dir>/abc_IMG_1.jpg", which uploadImage then sends as
                            // "GI_abc_IMG_1.jpg".
                            String compressedPath = AppFileUtil.getCompressDir()+ File.separator + sid+"_"+photoName;
                            BitmapCompressor.compress(
                                    path2,compressedPath, Bitmap.CompressFormat.JPEG,6);
                            uploadImage(compressedPath);
                        } else {
                            path2 = uri.toString().replace("file://", "").trim();
                            String photoName = path2.substring(path2.lastIndexOf("/") + 1);
                            if (path2 != null) {
                                String compressedPath = AppFileUtil.getCompressDir()+ File.separator + sid+"_"+photoName;
                                BitmapCompressor.compress(path2,compressedPath, Bitmap.CompressFormat.JPEG, 6);
                                uploadImage(compressedPath);
                            }
                        }
                    }
                    break;
                case REQUEST_CAMERA:
                    // The path is rebuilt from photoFileName, because the camera wrote to a file
                    // URI instead of returning data.
                    String path = AppFileUtil.getPhotoDir().getAbsolutePath()
                            + File.separator + photoFileName;
                    String compressedPath = AppFileUtil.getCompressDir()+ File.separator + sid+"_"+photoFileName;
                    BitmapCompressor.compress(path,compressedPath, Bitmap.CompressFormat.JPEG, 6);
                    uploadImage(compressedPath);
                    break;
                case loginRequestCode:

                    sid = PrefsHelper.getInstance(this).getString("sid");
                    // The page is reloaded from currentUrl when there is one, otherwise from the
                    // tagged launch URL. An existing sid parameter is replaced; otherwise sid is
                    // appended with '&'.
                    String reloadUrl = currentUrl != null ? currentUrl : url;
                    if (reloadUrl.contains("sid=")){
                        webView.loadUrl(StringUtils.replaceUrlParam(reloadUrl, "sid", sid));
                    }else{
                        webView.loadUrl(reloadUrl + "&sid=" + sid);
                    }
                    break;
            }
        }
        LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    // Installed by the upLoadPhotosToWeb callback and passed as is to each upload.
    com.upload.client.core.callback.UploadCallback uploadCallback;

    void uploadImage(final String fileName) {
        showProgressDialog("上传图片中...",true);
        // The upload name is "GI_" plus the file name after the last '/'.
        final String newName = "GI_"+fileName.substring(fileName.lastIndexOf("/") + 1,fileName.length());

        ImageUploader.getInstance(this).upload(newName, fileName, uploadCallback);
    }

    private void showPhotoChooser() {
        // The left button starts the camera and the right button opens the gallery. Each dismisses
        // the dialog first.
        ConfirmDialog dialog = new ConfirmDialog(this, 2, getString(R.string.common_choice),
                getString(R.string.title_choice_picture),
                new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                        capturePhoto();
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        dialog.dismiss();
                        openGallery();
                    }
                }, null);
        dialog.setButtonText(getString(R.string.common_camera), getString(R.string.common_album));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // Request code for capturePhoto results.
    private final int REQUEST_CAMERA = 1;

    // Request code for openGallery results.
    private final int REQUEST_IMAGE = 2;

    final void openGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    final void capturePhoto() {

        // Nothing happens unless external storage is mounted. The file name is the current time in
        // milliseconds plus ".png", and the photo directory is created if needed.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                photoFileName = String.valueOf((new Date()).getTime()) + ".png";
                File path = AppFileUtil.getPhotoDir();
                if (!path.exists()) {
                    path.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(path, photoFileName);
                Uri uri = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    @Override
    protected boolean autoReload() {
        // 重新请求当前页
        if (TextUtils.isEmpty(errorUrl)) {
            if (StringUtils.isEmpty(sid)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url + "&sid=" + sid);
            }
        } else {
            webView.loadUrl(errorUrl);
        }

        return true;
    }

    // Set by onReceivedError and never cleared in this class, so once a load fails, reloads keep
    // targeting that URL.
    String errorUrl;
}
