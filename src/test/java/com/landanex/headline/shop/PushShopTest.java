package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.baidu.android.pushservice.PushManager;
import com.landanex.headline.TestSupport;
import com.landanex.headline.db.DatabaseHelper;
import com.landanex.headline.msg.PushMessage;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.personalcenter.ShopMallActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.LoginActivity;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.usercentre.FavourableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushShopTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's process as the phone reports it: in front of the user or behind another app. */
    private void appInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** A pushed message as the push server writes it (the bean's own field names). */
    private static String message(String id, String service, String type, String content, String showHours) {
        return "{\"id\":\"" + id + "\",\"pushService\":\"" + service + "\",\"msgTargettype\":\"" + type
                + "\",\"msgTargetcontent\":\"" + content + "\",\"meID\":\"sku3001\",\"title\":\"新品\""
                + (showHours != null ? ",\"userAccount\":\"" + showHours + "\"" : "") + "}";
    }

    @Test
    public void theShopsPushBindRegistersTheChannelWithTheSession() {
        StubServer server = TestSupport.server();
        TestSupport.login("pushuser", "secret1");
        String sid = PrefsHelper.getInstance(context).getString("sid");
        IBinder binder = Robolectric.buildService(FloatService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, FloatService.class), binder);
        Robolectric.buildActivity(ShopMallActivity.class).setup();

        PushManager.deliverBind(context, "app1", "user1", "channel-4711");
        TestSupport.runUntil(() -> "channel-4711".equals(PrefsHelper.getInstance(context).getString("cid")));
        StubServer.Request register = server.lastRequest("/shop/app/v1/push/register.htm");
        assertEquals("channel-4711", register.param("cid"));
        assertEquals(sid, register.param("sid"));
        assertEquals("app", register.param("callType"));
    }

    @Test
    public void aNotifyPushOpensItsTargetOrTheMainTabsFromTheBackground() {
        TestSupport.server();
        appInForeground(true);
        PushManager.deliverMessage(context, message("m1", "notify", "func", "sku", "2"), null);
        ShadowLooper.idleMainLooper();
        Intent detail = TestSupport.nextIntent();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sku3001", detail.getStringExtra("skuId"));

        appInForeground(false);
        PushManager.deliverNotificationClick(context, "新品", "", message("m2", "notify", "func", "cart", null));
        ShadowLooper.idleMainLooper();
        Intent main = TestSupport.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        PushMessage carried = (PushMessage) main.getSerializableExtra("message");
        assertEquals("m2", carried.getId());
        assertEquals("cart", carried.getMsgTargetcontent());
    }

    @Test
    public void aPassThroughPushIsStoredWithItsStatusAndOneWithoutShowTimeIsDropped() {
        TestSupport.server();
        long before = System.currentTimeMillis();
        PushManager.deliverMessage(context, message("t1", "through", "coupon", "new", "2"), null);
        PushManager.deliverMessage(context, message("t2", "through", "booking", "open", null), null);
        ShadowLooper.idleMainLooper();

        Cursor c = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT id, status, deadLine FROM pushMessage", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("t1", c.getString(0));
        assertEquals(1, c.getInt(1)); // a coupon's page needs a log-in
        assertTrue(c.getLong(2) >= before + 2 * 3600 * 1000L);
        c.close();
        assertNull(TestSupport.nextIntent());
    }

    @Test
    public void aCouponPushWithoutSessionAsksForTheLogInAndOpensTheCouponsWithOne() {
        TestSupport.server();
        appInForeground(true);
        PushManager.deliverMessage(context, message("c1", "notify", "coupon", "new", "1"), null);
        ShadowLooper.idleMainLooper();
        Intent login = TestSupport.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("c1", ((PushMessage) login.getSerializableExtra("message")).getId());

        PrefsHelper.getInstance(context).putString("sid", "sid-1");
        PushManager.deliverMessage(context, message("c2", "notify", "coupon", "new", "1"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(FavourableActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
    }
}
