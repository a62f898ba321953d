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
import android.widget.GridView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.personalcenter.ShopMallActivity;
import com.landanex.shop.ui.mall.ClassiFyActivity;
import com.landanex.shop.ui.usercentre.FreeBuyActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void theMallAndUserTabsShowCategoriesAndTheLogInRow() {
        TestSupport.server();
        floatServiceBindsAsOnAPhone();
        ActivityController<ShopMallActivity> controller = Robolectric.buildActivity(ShopMallActivity.class,
                link("http://m.shop.example/freeReceive?url=http://m.shop.example/act/1")).setup();
        ShopMallActivity mall = controller.get();
        Intent freeBuy = TestSupport.nextIntent();
        assertEquals(FreeBuyActivity.class.getName(), freeBuy.getComponent().getClassName());
        assertEquals("http://m.shop.example/act/1?from=app", freeBuy.getStringExtra("url"));

        controller.newIntent(new Intent(context, ShopMallActivity.class).putExtra("selectIndex", "1"));
        TestSupport.runUntil(() -> TestSupport.shows(mall, "厨房电器"));
        GridView menus = (GridView) mall.findViewById(R.id.mall_menu_grid);
        menus.performItemClick(menus.getChildAt(1), 1, 1);
        Intent classify = TestSupport.nextIntent();
        assertEquals(ClassiFyActivity.class.getName(), classify.getComponent().getClassName());
        assertEquals("个人护理", classify.getStringExtra("name"));

        controller.newIntent(new Intent(context, ShopMallActivity.class).putExtra("selectIndex", "2"));
        TestSupport.runUntil(() -> TestSupport.shows(mall, mall.getString(R.string.user_login_register)));
        mall.findViewById(R.id.user_name).performClick();
        Intent login = TestSupport.nextIntent();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("loginORreg"));
    }

    @Test
    public void aFreeReceiveLinkWithAnEncodedUrlOpensThatPage() {
        TestSupport.server();
        floatServiceBindsAsOnAPhone();
        Robolectric.buildActivity(ShopMallActivity.class,
                link("http://m.shop.example/freeReceive?url=http%3A%2F%2Fm.shop.example%2Fact%2F1")).setup();
        Intent freeBuy = TestSupport.nextIntent();
        assertEquals(FreeBuyActivity.class.getName(), freeBuy.getComponent().getClassName());
        assertEquals("http://m.shop.example/act/1?from=app", freeBuy.getStringExtra("url"));
    }
}
