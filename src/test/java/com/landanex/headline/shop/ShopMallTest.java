package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;

import com.landanex.headline.TestSupport;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopMallTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The activity the phone opens for this link, with the link as its data. */
    private Intent link(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, found.size());
        return view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /** As the phone does, a bound FloatService is created and its binder handed to the screen that binds it. */
    private void floatServiceBindsAsOnAPhone() {
        IBinder binder = Robolectric.buildService(FloatService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, FloatService.class), binder);
    }

    @Test
    public void aProductLinkOpensTheShopAndTheGoodsDetailOfThatSku() {
        TestSupport.server();
        floatServiceBindsAsOnAPhone();
        Activity mall = TestSupport.start(link("http://m.shop.example/productDetail?skuId=sku3001"));
        TestSupport.runUntil(() -> TestSupport.shows(mall, "电热水壶"));

        Intent detailIntent = TestSupport.nextIntent();
        assertEquals(GoodsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("sku3001", detailIntent.getStringExtra("skuId"));
        Activity detail = TestSupport.start(detailIntent);
        TestSupport.runUntil(() -> TestSupport.shows(detail, "适用40平米"));
        assertTrue(TestSupport.shows(detail, "¥1299.00"));
    }
}
