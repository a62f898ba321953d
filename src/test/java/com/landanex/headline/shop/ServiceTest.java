package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;
import com.landanex.headline.ui.personalcenter.ShopMallActivity;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.usercentre.MyServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theUserCentreOpensTheMembersServicesFirstPage() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000081", "secret1");
        // As the phone does, a bound FloatService is created and its binder handed to the shop that binds it.
        IBinder binder = Robolectric.buildService(FloatService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, FloatService.class), binder);
        ActivityController<ShopMallActivity> controller = Robolectric.buildActivity(ShopMallActivity.class,
                new Intent(context, ShopMallActivity.class)).setup();
        ShopMallActivity shop = controller.get();
        controller.newIntent(new Intent(context, ShopMallActivity.class).putExtra("selectIndex", "2"));
        TestSupport.runUntil(() -> TestSupport.shows(shop, shop.getString(R.string.user_row_services)));
        shop.findViewById(R.id.user_services).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(MyServiceActivity.class.getName(), intent.getComponent().getClassName());

        Activity services = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.shows(services, "上门安装"));
        assertTrue(TestSupport.shows(services, "家电送达后由师傅上门安装调试"));
        assertTrue(TestSupport.shows(services, "我的服务"));
        assertFalse(TestSupport.shows(services, "暂无服务"));
        assertEquals("1", server.lastRequest("/shop/app/v1/site/extServices.htm").param("page"));
        assertEquals("10", server.lastRequest("/shop/app/v1/site/extServices.htm").param("pageSize"));
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextOne() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000082", "secret1");
        Activity services = TestSupport.start(new Intent(context, MyServiceActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(services, "上门安装"));
        ListView list = ((PullToRefreshListView) services.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(10, list.getAdapter().getCount());

        // the user drags the list up to its end and lets go
        long time = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x, list.getHeight() - 10 - i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 2200, MotionEvent.ACTION_UP, x, list.getHeight() - 10 - 2000, 0));
        TestSupport.runUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("2", server.lastRequest("/shop/app/v1/site/extServices.htm").param("page"));
    }
}
