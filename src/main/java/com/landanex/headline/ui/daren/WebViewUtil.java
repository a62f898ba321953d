/*
 * Rewrites an HTML article body so that its images load lazily in a WebView, and handles image
 * taps, links and downloads. setWebView configures the view, registers the JS bridges "js" and
 * "imgJS", and sends every navigation and download to SpokerActivity. load swaps each image's src
 * for a placeholder, keeps the real URL in src_remote, and loads the page. Once the page finishes,
 * injected JS reports each image's offsetTop into imagePosMap. checkImgVisibleRange then downloads
 * the images near the viewport on a two-thread pool, and each finished file is pushed back into
 * the page by JS. setWebView must run before load, and destroy ends the instance.
 */
package com.landanex.headline.ui.daren;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.dialog.PhotoViewDialog;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileDownloadTask;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewUtil {

    /**
     * Format arguments: the wrapper span name, the img name suffix, the URL compared to
     * src_remote, and the new src. refreshImgJavascript passes the escaped remote URL for the
     * first three. Replacing the span's whole style removes its placeholder background. %% gives a
     * literal % after formatting.
     */
    private static final String REFRESH_JS = "var div_objs = document.getElementsByName('%s');for(var i=0;i<div_objs.length;i++){div_objs" +
            "[i].setAttribute('style', 'display:block;text-align:center;margin:0 auto;position:relative;')" +
            "};var objs = document.getElementsByName('img_%s');" +
            "for(var i=0;i<objs.length;i++){" +
            "var remote = objs[i].getAttribute('src_remote');" +
            "if (remote == '%s') {objs[i].setAttribute('src','%s')}};" +
            "setTimeout(function() { objs[i].setAttribute('style','max-width:100%%;height:auto'); }, 100);";

    /**
     * Reports each image's src_remote and offsetTop (CSS pixels) through window.imgJS. An img that
     * load left untouched has no src_remote and reports null.
     */
    private static final String CALC_IMG_RANGE = "var img = document.getElementsByTagName('img');" +
            "for(var i=0;i<img.length;i++){window.imgJS.getImgLocation(img[i].getAttribute('src_remote'), img[i].offsetTop)}";
    /**
     * Arguments: the name (matched by REFRESH_JS), the background image, then background width and
     * height in px. The tag is left open because Jsoup's wrap parses this fragment into an
     * element.
     */
    private static final String IMG_SPAN = "<span name='%s' " +
            "style='background-color:#f3f3f3; " +
            "background-image:url(%s);" +
            "display:block;" +
            "position:relative;" +
            "background-size:%spx %spx; " +
            "background-repeat:no-repeat; " +
            "background-position:center;" +
            "text-align:center;margin:0 auto'>";

    /**
     * A 48px play icon centered over the image: left and top are 50%, and the negative margins are
     * half the icon size. A click passes the image URL and the video id, so showBigImage opens the
     * video.
     */
    private static final String VIDEO_IMG_TAG = "<img src=\"file:///android_asset/icon_bofang.png\" " +
            "style=\"width:48px;height:48px;position:absolute;left:50%%;top:50%%;margin-left:-24px;margin-top:-24px\" onclick=\"window.js" +
            ".showBigImage('%s','%s')\" />";
    private static final String WEB_IMAGE_BACKGROUND_URL = "file:///android_asset/web_image_background.png";
    private static final String PLACE_HOLDER_URL = "file:///android_asset/skg_zhanweitu.png";

    /**
     * When an img has this attribute, a tap goes to video playback instead of the gallery.
     */
    private static final String IMG_VIDEO_ATTR = "videolink";
    /**
     * URLs whose download succeeded; checkImgVisibleRange drops them from imagePosMap at the end
     * of its next pass.
     */
    private ArrayList<String> delImagePosList;
    private ExecutorService exeService;
    private Activity activity;
    private WebView webView;
    /**
     * Y of the WebView in the window, in pixels. checkImgLocation measures it and
     * checkImgVisibleRange subtracts it from the screen height.
     */
    private int webViewOffsetY;
    private PhotoViewDialog dialog;
    /**
     * Every rewritten image URL in document order; it feeds the gallery and is cleared only in
     * destroy.
     */
    private ArrayList<String> imageUrlList;
    /**
     * Keyed by URL; restarting a URL replaces its entry, so destroy sees only the latest task per
     * URL.
     */
    private HashMap<String, FileDownloadTask> asyncTaskMap;
    private StringBuffer sb;
    /**
     * Remote URL to image top in physical pixels, filled by ImgJsBridge.
     */
    private HashMap<String, Integer> imagePosMap;
    /**
     * Set by any start and cleared by any success or failure; while true, checkImgVisibleRange
     * does nothing.
     */
    private boolean isDownloading;

    /**
     * Recursively copies an asset directory to the same relative path under getFilesDir, so
     * "web/tata.css" ends up as filesDir/web/tata.css, the file load links to. An entry that lists
     * children is treated as a directory, and any other entry is opened as a file.
     */
    public void copy2Local(String assetDirPath) throws IOException {
        AssetManager assetMgr = activity.getResources().getAssets();
        String[] assets = assetMgr.list(assetDirPath);

        if (null == assets || 0 == assets.length) {
            Logger.info("TAG", "not file");
        } else {
            for (String tmpFilePath : assets) {
                String dirPath = assetDirPath + "/" + tmpFilePath;
                if (assetMgr.list(dirPath).length > 0) {
                    copy2Local(dirPath);
                } else {
                    InputStream is = assetMgr.open(dirPath);

                    String targetFilePath = activity.getFilesDir() + "/" + dirPath;
                    File tmpFile = new File(targetFilePath);
                    // FileOutputStream does not create missing directories, so the parents are
                    // made first.
                    if (!tmpFile.getParentFile().exists()) {
                        tmpFile.getParentFile().mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    byte[] buffer = new byte[1024 * 4];
                    int len = -1;
                    while (-1 != (len = is.read(buffer))) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    is.close();
                }
            }
        }
    }

    /**
     * Only sets up the pool and collections; setWebView must be called before load or any bridge
     * call.
     */
    public WebViewUtil(Activity activity) {
        this.activity = activity;
        // 创建一个固定大小（2个）的线程池
        this.exeService = Executors.newFixedThreadPool(2);
        imageUrlList = new ArrayList<String>();
        this.asyncTaskMap = new HashMap<String, FileDownloadTask>();
        this.imagePosMap = new HashMap<String, Integer>();
        this.delImagePosList = new ArrayList<String>();
    }

    public void setWebView(WebView webView, final ProgressBar progressBar) {
        this.webView = webView;

        // 隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);

        // 设置支持javascript和自定插件
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        // SINGLE_COLUMN is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // java 和 javascript 交互
        webView.addJavascriptInterface(new JsBridge(), "js");
        webView.addJavascriptInterface(new ImgJsBridge(), "imgJS");

        // Downloads are never saved here; the URL is handed to SpokerActivity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(activity, SpokerActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Every navigation leaves this WebView: an open gallery dialog is hidden, the URL goes
            // to SpokerActivity, and returning true stops the WebView from loading it itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try{
                    Logger.verbose("url", url + "");
                    if (dialog != null) {
                        dialog.hide();
                    }
                    Intent intent = new Intent(activity, SpokerActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Positions are requested after 100 ms and the first visibility check runs after
                // 1000 ms, so the JS reports normally arrive before that check.
                checkImgLocation();
                loadHomeImg();
            }
        });

        if (progressBar != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; otherwise it only moves forward, so a lower report
                    // never moves it back.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (newProgress > progressBar.getProgress()) {
                            progressBar.setProgress(newProgress);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    private void checkImgLocation() {
        // Posted to the main handler; webView is checked again when it runs because destroy may
        // have cleared it by then.
        SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] position2 = new int[2];
                if (webView != null) {
                    webView.getLocationInWindow(position2);
                    webViewOffsetY = position2[1];
                    webView.loadUrl("javascript:" + CALC_IMG_RANGE);
                }
            }
        }, 100);
    }

    private void loadHomeImg() {
        SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scroll 0 and no footer cover the first screen of the page.
                checkImgVisibleRange(0, 0);
            }
        }, 1000);
    }

    private void startAsyncTask(final String url) {
        // Set before the task runs; the pool has two threads, so further tasks wait in its queue.
        isDownloading = true;
        FileDownloadTask fileTask = new FileDownloadTask();
        asyncTaskMap.put(url, fileTask);
        // 让线程池管理执行异步任务
        fileTask.executeOnExecutor(exeService, new FileDownloadTask.DownloadListenerAdapter() {

            public void onSuccess(String url, String localFile) {
                // 下载成功后，记录此 url，稍后从坐标表中删除
                delImagePosList.add(url);
                isDownloading = false;

                refreshImgJavascript(url, localFile);
            }

                @Override
                public void onFailure(String failedUrl) {
                    super.onFailure(failedUrl);
                    // The URL's position stays in imagePosMap, so a later visibility check starts
                    // it again.
                    delImagePosList.remove(url);
                    isDownloading = false;
                }

                @Override
                public String getUrl() {
                    return url;
                }
            });
    }

    // 给 WebView 加载数据
    public void load(String body) {
        // 不以 <p> 开头的内容用段落包裹
        String tmpBody = null;
        // Only a body starting with exactly "<p>" is left as is; "Hello" becomes <p
        // class="root-p">Hello</p>, and so does "<p class='x'>...".
        if (!isParamTag(body)) {
            tmpBody = WebViewUtil.wrapParaText(body);
        } else {
            tmpBody = body;
        }
        // The stylesheet path points into the files directory where copy2Local puts the asset
        // folder "web", read through the app's content provider.
        String cssPath = activity.getFilesDir() + "/web";

        // Rebuilt on each call, so the field always holds the last page's head and body.
        sb = new StringBuffer("");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
        sb.append("<meta ");
        sb.append("name=\"viewport\" ");
        sb.append("content=\"width=device-width, initial-scale=1\" />");
        sb.append("<title />");
        sb.append("<link " +
                "rel=\"stylesheet\" " +
                "type=\"text/css\" " +
                "href=\"content://com.landanex.headline.provider" + cssPath + "/tata.css\" />");
        sb.append(tmpBody);

        Document doc = Jsoup.parse(sb.toString());
        Elements allImg = doc.select("img");
        if (allImg.size() != 0) {
            for (Iterator<Element> it = allImg.iterator(); it.hasNext();) {
                Element imgTag = it.next();
                Attributes attr = imgTag.attributes();
                
                // Images with no attributes get only a width limit and are never lazily loaded.
                if (attr != null && attr.size() > 0) {
                    String src = getImgUrl(attr);

                    // The decoded URL becomes the key everywhere: src_remote, the name suffix, the
                    // gallery entry and, through JS, imagePosMap, so downloads and refreshes find
                    // the same image.
                    src = decodeUrl(src);

                    imgTag.attr("src", WEB_IMAGE_BACKGROUND_URL);
                    imgTag.attr("src_remote", src);
                    imgTag.attr("name", "img_" + src);
                    // Both values sit in single-quoted JS literals, so both are escaped. Jsoup
                    // returns "" for a missing videolink, which makes showBigImage open the
                    // gallery.
                    imgTag.attr("onclick", "window.js.showBigImage('" + escapeJs(src) + "','" + escapeJs(attr.get(IMG_VIDEO_ATTR)) +
                            "')");
                    attr.remove("alt");
                    attr.remove("title");

                    // attr is the tag's own Attributes object, so adjustImgStyle sees the
                    // src_remote set above.
                    adjustImgStyle(imgTag, attr);

                    imageUrlList.add(src);
                } else {
                    imgTag.attr("style", "max-width:100%");
                }
            }
        }

        // The fixed base URL gives relative links an origin to resolve against.
        webView.loadDataWithBaseURL("http://api.newsapp.example", StringUtils.nullToEmpty(doc.toString()), "text/html", "UTF-8", null);
    }

    /**
     * Returns the input unchanged when decoding fails, e.g. on a stray "%zz". A "+" decodes to a
     * space.
     */
    private String decodeUrl(String src) {
        // 解码路径中被编码的字符
        try {
            src = URLDecoder.decode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * Unless the image is marked as an expression, wraps it in a placeholder span sized from the
     * height adjustImgSize returns. Between 1 and 149 the square is height/1.25, so 100 gives 80px
     * by 80px; 0 (unknown) or 150 and up gives 150px.
     */
    private void adjustImgStyle(Element imgTag, Attributes attr) {
        int imgHeight = adjustImgSize(imgTag, attr);
        // 表情图片
        boolean isExpression = "yes".equalsIgnoreCase(attr.get("expression"));
        if (imgHeight > 0 && imgHeight < 150) {
            int tmp = (int)(imgHeight / 1.25);
            if (!isExpression) {
                // 根据实际图片的大小, 图片控件的大小
                Element span = imgTag.wrap(String.format(IMG_SPAN, TextUtils.htmlEncode(attr.get("src_remote")), PLACE_HOLDER_URL, tmp, tmp));
                if (imgTag.hasAttr(IMG_VIDEO_ATTR)) {
                    // Escaped twice: first for the JS string literal, then for the HTML attribute
                    // that holds it.
                    String videoImg = String.format(VIDEO_IMG_TAG, TextUtils.htmlEncode(escapeJs(attr.get("src_remote"))),
                            TextUtils.htmlEncode(escapeJs(attr.get(IMG_VIDEO_ATTR))));
                    span.append(videoImg);
                }
            }
        } else {
            if (!isExpression) {
                // 根据实际图片的大小, 图片控件的大小
                Element span = imgTag.wrap(String.format(IMG_SPAN, TextUtils.htmlEncode(attr.get("src_remote")), PLACE_HOLDER_URL, 150, 150));
                if (imgTag.hasAttr(IMG_VIDEO_ATTR)) {
                    String videoImg = String.format(VIDEO_IMG_TAG, TextUtils.htmlEncode(escapeJs(attr.get("src_remote"))),
                            TextUtils.htmlEncode(escapeJs(attr.get(IMG_VIDEO_ATTR))));
                    span.append(videoImg);
                }
            }
        }
    }

    private String getImgUrl(Attributes attr) {
        String src = attr.get("src");

        // 图片服务器上的图片链接加上缩放参数
        if (StringUtils.isNotEmpty(src) && src.contains("img.newsapp.example") && FileUtils2.isImageUrl(src)) {
            // 表情图片不用调整大小
            try {
                if (!"yes".equalsIgnoreCase(attr.get("expression"))) {
                    src = src + "@600w_1l";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return src;
    }

    /**
     * Sets the inline size and returns the height used. The width limit is 8/9 of the screen in
     * density units: 1080 px at density 3 gives 1080*8/27 = 320. A 640x480 image becomes 240 high,
     * while width stays 640 under max-width 100%. A non-numeric value sets auto height and returns
     * what was parsed so far, usually 0.
     */
    private int adjustImgSize(Element imgTag, Attributes attr) {
        int imgWidth = 0;
        int imgHeight = 0;
        try {
            if (attr.hasKey("img-width")) {
                imgWidth = Integer.parseInt(attr.get("img-width"));
            }

            if (attr.hasKey("img-height")) {
                imgHeight = Integer.parseInt(attr.get("img-height"));
            }

            // 图片显示区域的最大宽度
            int pixelWidth = (int) ((float) SKGHeadlineApplication.getScreenWidth() * 8 / (DensityUtils.getDensity(activity) * 9f));

            if (imgWidth > pixelWidth) {
                imgHeight = imgHeight * pixelWidth / imgWidth;
            }

            // Explicit dimensions only when both are known; otherwise the height follows the
            // image.
            if (imgWidth > 0 && imgHeight > 0) {
                imgTag.attr(
                        "style",
                        String.format("max-width:%s;width:%s;height:%s", "100%",
                                imgWidth, imgHeight));
            } else {
                imgTag.attr("style", String.format("max-width:%s;height:auto", "100%"));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            imgTag.attr("style", "max-width:100%;height:auto");
        }
        return imgHeight;
    }

    /**
     * Deletes every <...> run, so "<b>hi</b>" gives "hi". Entities remain, and a "<" with no later
     * ">" stays.
     */
    public static String filterHtml(String str) {
        String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签
        Pattern pattern = Pattern.compile(regxpForHtml);
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        boolean result1 = matcher.find();
        while (result1) {
            matcher.appendReplacement(sb, "");
            result1 = matcher.find();
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Null or empty gives "". Otherwise the text is trimmed and &nbsp forms, CR, LF and tab are
     * removed, so "a&nbsp;b\n" gives "ab". "&nbsp." matches any one character after &nbsp, so
     * "&nbspX" loses the X as well.
     */
    public static String filterBlankHtml(String str) {
        String filterhtml = "";
        if (!TextUtils.isEmpty(str)) {
            String regxpForBlank = "&nbsp;|&nbsp|&nbsp.|&nbsp,|\r|\n|\t";
            Pattern pattern = Pattern.compile(regxpForBlank);
            Matcher matcher = pattern.matcher(str.trim());
            StringBuffer sb = new StringBuffer();
            boolean result1 = matcher.find();
            while (result1) {
                matcher.appendReplacement(sb, "");
                result1 = matcher.find();
            }
            matcher.appendTail(sb);
            filterhtml = sb.toString();
        }
        return filterhtml;
    }

    /**
     * The text is inserted without escaping.
     */
    public static String wrapParaText(String text){
        return "<p class=\"root-p\">" + text + "</p>";
    }

    /**
     * True when a "<" is followed by a ">" anywhere in the text.
     */
    public static boolean isHtmlTag(String text) {
        String regxpForHtml = "<([^>]*)>"; // 匹配所有以<开头以>结尾的标签
        Pattern pattern = Pattern.compile(regxpForHtml);
        Matcher matcher = pattern.matcher(text);
        boolean result1 = matcher.find();
        return result1;
    }

    /**
     * Case-sensitive and anchored, so "<P>" or " <p>" returns false.
     */
    public static boolean isParamTag(String text) {
        String regExp = "^(<p>)"; // 是否以 <p> 开头
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(text);
        boolean result1 = matcher.find();
        return result1;
    }

    // filterel：移除标签名称 例如：a
    public static String fiterHtmlTag(String str, String filterel) {
        if (str.contains(filterel)) {
            String regxpForHtml2 = "<\\s*" + filterel + "\\s+([^>]*)\\s*>";
            Pattern pattern2 = Pattern.compile(regxpForHtml2);
            Matcher matcher2 = pattern2.matcher(str);
            StringBuffer sb2 = new StringBuffer();
            boolean result2 = matcher2.find();
            while (result2) {
                matcher2.appendReplacement(sb2, "");
                result2 = matcher2.find();
            }
            matcher2.appendTail(sb2);
            str = sb2.toString();
        }
        return str;
    }

    // 调用 JS 更新已下载的图片
    private void refreshImgJavascript(String url, String localFile) {
        // Null after destroy, so downloads that finish later change nothing.
        if (webView != null) {
            String jsUrl = escapeJs(url);
            webView.loadUrl("javascript:" + String.format(REFRESH_JS, jsUrl, jsUrl, jsUrl, escapeJs("file://" +
            localFile)));
        }
    }

    // 转义 JS 字符串字面量中的字符
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text "null".
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || "/:.-_?=,@ ".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * Exposed to the page as window.js; called on a WebView bridge thread, not the UI thread.
     */
    class JsBridge {

        // 加上这个注解是允许js调用 -@JavascriptInterface
        @JavascriptInterface
        public void showBigImage(final String src, String vid) {
            // An empty video id opens the gallery, and any other value starts video playback.
            if (TextUtils.isEmpty(vid)) {
                // The URL list is copied here and the dialog is built on the UI thread through
                // post.
                final String[] urls = new String[imageUrlList.size()];
                imageUrlList.toArray(urls);
                // 强制UI线程去处理，如果在 Android 非UI线程中使用 WebView 就不立即生效，需要强制处理
                webView.post(new Runnable() {
                    public void run() {
                        dialog = new PhotoViewDialog(activity);
                        dialog.showImages(urls, indexOf(urls, src));
                        dialog.show();
                        ((SKGHeadlineApplication)activity.getApplication()).setPhotoDialog(dialog);
                    }
                });
            } else {
                VideoWebActivity.start(activity, vid, "", "");
            }
        }

        /**
         * The first exact match wins; an unknown src opens the gallery at 0.
         */
        private int indexOf(String[] urls, String src) {
            int startPosition = 0;
            for (int i = 0; i < urls.length; i++) {
                if (src.equals(urls[i])) {
                    startPosition = i;
                    break;
                }
            }
            return startPosition;
        }

        @JavascriptInterface
        public String toString() {
            return "js";
        }
    }

    class ImgJsBridge {

        @JavascriptInterface
        public void getImgLocation(String src, int offsetTop) {
            // offsetTop is in CSS pixels, and multiplying by density gives physical pixels to
            // compare with scrollY and the screen height: 500 at density 2.0 stores 1000. A
            // repeated src overwrites its entry.
            imagePosMap.put(src, (int) (offsetTop * DensityUtils.getDensity(activity)));
        }

        @JavascriptInterface
        public String toString() {
            return "imgJS";
        }
    }

    /**
     * The half-range is screen height minus the WebView's window offset and the footer. An image
     * starts when -range <= top - scrollY < range. With a 1920 screen, offset 200 and no footer,
     * the range is 1720; at scrollY 1000 an image at 2500 (1500) starts and one at 3000 (2000)
     * does not. The flag is read once, so every image in range starts in the same pass.
     */
    public void checkImgVisibleRange(int scrollY, int footerViewHeight) {
        if(!isDownloading) {
            Set<String> keys;
            try {
                keys = imagePosMap.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String tmp = iterator.next();
                    int ofValue = imagePosMap.get(tmp) - scrollY;
                    // 图片的偏移大小是像素, 手机屏幕的高度也是像素
                    if (ofValue >= -(SKGHeadlineApplication.getScreenHeight() - webViewOffsetY - footerViewHeight) && ofValue < SKGHeadlineApplication.getScreenHeight() - webViewOffsetY - footerViewHeight) {
                        startAsyncTask(tmp);
                    }
                }

                // Removal waits until after the key iteration, since changing the map during it
                // would break the iterator.
                for (String url : delImagePosList) {
                    // 删除已经下载完成的 url 的坐标
                    imagePosMap.remove(url);
                }
                delImagePosList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void destroy() {
        // 先取消仍在运行的下载任务, 再清空任务表
        Collection<FileDownloadTask> taskValues = asyncTaskMap.values();
        Iterator<FileDownloadTask> iterator = taskValues.iterator();
        while (iterator.hasNext()) {
            FileDownloadTask next =  iterator.next();
            // Only tasks in RUNNING state are cancelled, both through the download's own cancel
            // and through AsyncTask.
            if (next.getStatus() == AsyncTask.Status.RUNNING)  {
                next.cancelDownload();
                next.cancel(true);
            }
        }

        // shutdown refuses new tasks; the collections are cleared next so nothing keeps old URLs.
        this.exeService.shutdown();
        imageUrlList.clear();
        asyncTaskMap.clear();
        imagePosMap.clear();
        delImagePosList.clear();

        if (webView != null) {
            // Detached from its parent before destroy; the field is set to null so the delayed
            // runnables and download callbacks skip it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if(parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    // 在 Activity 里面获取 html 的高度
    public int getWebViewContentHeight() {
        // Returns 0 once destroy has run.
        return webView == null ? 0 : webView.getContentHeight();
    }

}
