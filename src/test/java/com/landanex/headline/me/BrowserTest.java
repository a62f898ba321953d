package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    static {
        TestSupport.server();
    }

    static Activity browser(String url) {
        return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), SpokerActivity.class).putExtra("url", url));
    }

    static boolean callBack(Activity browser, String url) {
        WebView web = (WebView) browser.findViewById(R.id.webview);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void theWeMediaPageLoadsWithFromAppAndTheSid() {
        TestSupport.login("webuser", "secret1");
        String sid = PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sid");
        Activity browser = browser("http://api.news-app.example/wap/weMedia/index2.htm");
        WebView web = (WebView) browser.findViewById(R.id.webview);
        assertEquals("http://api.news-app.example/wap/weMedia/index2.htm?from=app&sid=" + sid, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closePageFinishesWithResult809() {
        Activity browser = browser("http://api.newsapp.example/wap/notice/702.htm?a=1");
        assertTrue(callBack(browser, "app_callBack://closePage"));
        assertTrue(browser.isFinishing());
        assertEquals(809, shadowOf(browser).getResultCode());
    }

    @Test
    public void aCertificateImageFromTheGalleryIsUploadedAndHandedToThePage() throws Exception {
        TestSupport.login("certuser", "secret1");
        Activity browser = browser("http://api.newsapp.example/wap/weMedia/index2.htm");
        assertTrue(callBack(browser, "app_callBack://uploadCertImage?type=idCard"));
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.album).performClick();
        Intent pick = TestSupport.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cert.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        WebView web = (WebView) browser.findViewById(R.id.webview);
        Me.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:receiveImg('idCard','http://img.newsapp.example/GI_"));
    }
}
