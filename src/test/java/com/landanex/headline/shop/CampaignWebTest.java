package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.webkit.WebView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.UrlConfig;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.usercentre.FreeBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CampaignWebTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The free-buy page opened from its /freeReceive link, as the phone opens the link. */
    private Activity freeBuyFromLink() {
        TestSupport.server();
        IBinder binder = Robolectric.buildService(FloatService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, FloatService.class), binder);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/freeReceive?url=http://m.shop.example/wap/campaign/freeBuy.htm"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(view, 0);
        TestSupport.start(view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        Intent freeBuy = TestSupport.nextIntent();
        while (!FreeBuyActivity.class.getName().equals(freeBuy.getComponent().getClassName())) {
            freeBuy = TestSupport.nextIntent();
        }
        return TestSupport.start(freeBuy);
    }

    /** The page the web view loaded, fetched from the stand-in; the web view reports it finished. */
    private static String loadedPage(Activity freeBuy) throws Exception {
        WebView web = (WebView) freeBuy.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            return html;
        }
    }

    /** The web view hands the page's link with this text to the app, as a tap on it does. */
    private static boolean tap(Activity freeBuy, String html, String text) {
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(html);
        assertTrue(link.find());
        WebView web = (WebView) freeBuy.findViewById(R.id.webview);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
    }

    @Test
    public void aFreeBuyPagesAddToShoppingCartPutsTheSkuInTheCart() throws Exception {
        TestSupport.login("13800000061", "secret1");
        Activity freeBuy = freeBuyFromLink();
        String sid = PrefsHelper.getInstance(context).getString("sid");
        WebView web = (WebView) freeBuy.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.shop.example/wap/campaign/freeBuy.htm?from=app"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&sid=" + sid));
        String html = loadedPage(freeBuy);

        assertTrue(tap(freeBuy, html, "免费领"));
        TestSupport.runUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sku2001", TestSupport.server().lastRequest("/shop/app/v1/cart/add.htm").param("prodSkuId"));
        assertEquals("gift", TestSupport.server().lastRequest("/shop/app/v1/cart/add.htm").param("saveType"));
        assertEquals("javascript:disableActivity('202')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aCampaignPagesAddToShoppingCartPutsTheSkuInTheCart() throws Exception {
        TestSupport.login("13800000063", "secret1");
        Activity page = TestSupport.start(new Intent(context, com.landanex.shop.ui.homepage.trial.SpokerActivity.class)
                .putExtra("url", "http://m.shop.example/wap/campaign/freeBuy.htm"));
        assertTrue(tap(page, loadedPage(page), "免费领"));
        TestSupport.runUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sale201", TestSupport.server().lastRequest("/shop/app/v1/activity/check.htm").param("prodId"));
        assertEquals("sku2001", TestSupport.server().lastRequest("/shop/app/v1/cart/add.htm").param("prodSkuId"));
    }

    @Test
    public void aGuidePagesAddToShoppingCartPutsTheSkuInTheCart() throws Exception {
        TestSupport.login("13800000064", "secret1");
        Activity page = TestSupport.start(new Intent(context, com.landanex.shop.ui.homepage.trial.GuangActivity.class)
                .putExtra("url", "http://m.shop.example/wap/campaign/freeBuy.htm"));
        assertTrue(tap(page, loadedPage(page), "免费领"));
        TestSupport.runUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sale201", TestSupport.server().lastRequest("/shop/app/v1/freeProd/check.htm").param("prodId"));
        assertEquals("sku2001", TestSupport.server().lastRequest("/shop/app/v1/cart/add.htm").param("prodSkuId"));
    }

    @Test
    public void goToProductDetailOpensTheGoodsDetailOfTheSku() throws Exception {
        Activity freeBuy = freeBuyFromLink();
        assertTrue(tap(freeBuy, loadedPage(freeBuy), "看详情"));
        Intent detail = TestSupport.nextIntent();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sku2001", detail.getStringExtra("skuId"));
    }

    @Test
    public void aSoldOutFreeBuyIsToldAndNothingGoesToTheCart() throws Exception {
        TestSupport.login("13800000062", "secret1");
        Activity freeBuy = freeBuyFromLink();
        TestSupport.server().clearRequests();
        assertTrue(tap(freeBuy, loadedPage(freeBuy), "免费领电饭煲"));
        TestSupport.runUntil(() -> "抢完啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sale101", TestSupport.server().lastRequest("/shop/app/v1/freeBuy/check.htm").param("prodId"));
        assertNull(TestSupport.server().lastRequest("/shop/app/v1/cart/add.htm"));
    }

    /** The page's upload link tapped, the album chosen in the chooser and a photo picked there. */
    private void uploadAPhotoFromTheAlbum(Activity page) throws Exception {
        assertTrue(tap(page, loadedPage(page), "上传照片"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        Intent album = TestSupport.nextIntent();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(context.getCacheDir(), "worn.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aPhotoUploadedFromAFreeBuyPageIsAddedToThePage() throws Exception {
        TestSupport.login("13800000065", "secret1");
        String sid = PrefsHelper.getInstance(context).getString("sid");
        Activity page = TestSupport.start(new Intent(context, FreeBuyActivity.class)
                .putExtra("url", "http://m.shop.example/wap/campaign/showPhoto.htm"));
        uploadAPhotoFromTheAlbum(page);
        WebView web = (WebView) page.findViewById(R.id.webview);
        TestSupport.runUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:addImage("));
        String key = "GI_" + sid + "_worn.png";
        assertEquals("PUT", TestSupport.server().lastRequest("/" + key).method);
        assertEquals("javascript:addImage('" + UrlConfig.httpBase + key + "')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPhotoUploadedFromACampaignPageIsHandedToThePage() throws Exception {
        TestSupport.login("13800000066", "secret1");
        String sid = PrefsHelper.getInstance(context).getString("sid");
        Activity page = TestSupport.start(new Intent(context, com.landanex.shop.ui.homepage.trial.SpokerActivity.class)
                .putExtra("url", "http://m.shop.example/wap/campaign/showPhoto.htm"));
        uploadAPhotoFromTheAlbum(page);
        WebView web = (WebView) page.findViewById(R.id.webview);
        TestSupport.runUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:GetPhoto("));
        String key = "GI_" + sid + "_worn.png";
        assertEquals("PUT", TestSupport.server().lastRequest("/" + key).method);
        assertEquals("javascript:GetPhoto('" + key + "');", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPhotoTheImageServerRefusesHidesTheProgressAndLeavesThePageAsItWas() throws Exception {
        TestSupport.login("13800000067", "secret1");
        String key = "GI_" + PrefsHelper.getInstance(context).getString("sid") + "_worn.png";
        TestSupport.server().register("/" + key, r -> new StubServer.Reply(507, "text/plain", new byte[0]));
        Activity page = TestSupport.start(new Intent(context, FreeBuyActivity.class)
                .putExtra("url", "http://m.shop.example/wap/campaign/showPhoto.htm"));
        WebView web = (WebView) page.findViewById(R.id.webview);
        String shown = shadowOf(web).getLastLoadedUrl();
        uploadAPhotoFromTheAlbum(page);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.runUntil(() -> !progress.isShowing());
        assertEquals("PUT", TestSupport.server().lastRequest("/" + key).method);
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
    }
}
