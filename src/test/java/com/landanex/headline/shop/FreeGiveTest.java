package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.ui.homepage.freegive.FreeGiveDetailActivity;
import com.landanex.shop.ui.homepage.freegive.FreeGiveDoneActivity;
import com.landanex.shop.ui.homepage.freegive.FreeGiveHomeActivity;
import com.landanex.shop.ui.usercentre.order.OrderInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeGiveTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The screen the app starts next, once it has started one. */
    private static Intent started() {
        Intent[] next = new Intent[1];
        TestSupport.runUntil(() -> (next[0] = TestSupport.nextIntent()) != null);
        return next[0];
    }

    /** The free-give page, once it lists the promotion with this name. */
    private Activity home(String name) {
        Activity home = TestSupport.start(new Intent(context, FreeGiveHomeActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(home, name));
        return home;
    }

    /** The grid item of the free-give page that shows this promotion's name. */
    private static View item(Activity home, String name) {
        ViewGroup grid = home.findViewById(R.id.free_all_activity_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.free_act_name)).getText())) {
                return item;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** From the free-give page's item to its detail, once the promotion has loaded. */
    private Activity detail(String name) {
        item(home(name), name).performClick();
        Intent intent = started();
        assertEquals(FreeGiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.server().lastRequest("/shop/app/v1/site/template.htm") != null);
        TestSupport.runUntil(() -> ((TextView) detail.findViewById(R.id.remain_act_time_text_view)).length() > 0);
        return detail;
    }

    @Test
    public void aFreeGiveClaimedOnItsDetailPutsTheGiftInTheCartAndShowsItsDonePage() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000081", "secret1");
        Activity detail = detail("免费送颈部按摩仪");
        assertTrue(((TextView) detail.findViewById(R.id.remain_act_time_text_view)).getText().toString().startsWith("剩余"));

        detail.findViewById(R.id.free_get_button).performClick();
        Intent doneIntent = started();
        assertEquals(FreeGiveDoneActivity.class.getName(), doneIntent.getComponent().getClassName());
        assertEquals("fg01", server.lastRequest("/shop/app/v1/freeGive/give.htm").param("promotionId"));
        assertEquals("sku2001", server.lastRequest("/shop/app/v1/cart/add.htm").param("prodSkuId"));

        Activity done = TestSupport.start(doneIntent);
        TestSupport.runUntil(() -> TestSupport.shows(done, "智能电饭煲"));
        assertTrue(TestSupport.shows(done, "颈部按摩仪"));

        done.findViewById(R.id.btn_addCart).performClick();
        Intent order = started();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        CartEntityView cart = (CartEntityView) order.getSerializableExtra("cartEntityView");
        assertEquals("sku2001", cart.getCartItemViews().get(0).getProdSkuId());
    }

    @Test
    public void aFreeGiveAppliedForOnThePageIsCheckedAndOpensTheOrderWithTheGift() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000082", "secret1");
        Activity home = home("免费送颈部按摩仪");
        View apply = item(home, "免费送颈部按摩仪").findViewById(R.id.btn_action);
        assertTrue(apply.isEnabled());
        apply.performClick();
        Intent order = started();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("fg01", server.lastRequest("/shop/app/v1/promotion/check.htm").param("promotionId"));
        CartEntityView cart = (CartEntityView) order.getSerializableExtra("cartEntityView");
        assertEquals("sku2001", cart.getCartItemViews().get(0).getProdSkuId());
        assertEquals(null, apply.getTag());
    }

    @Test
    public void aPromotionThatHasEndedCanNotBeAppliedForNorClaimed() {
        TestSupport.server();
        TestSupport.login("13800000083", "secret1");
        Activity home = home("免费送电动牙刷");
        View item = item(home, "免费送电动牙刷");
        assertFalse(item.findViewById(R.id.btn_action).isEnabled());
        assertEquals(home.getString(R.string.free_get_act_over), ((TextView) item.findViewById(R.id.btn_action)).getText().toString());
        assertEquals("活动已于6月结束", ((TextView) item.findViewById(R.id.free_act_remain_time)).getText().toString());

        Activity detail = TestSupport.start(new Intent(context, FreeGiveDetailActivity.class).putExtra("act_id", "fg02"));
        TestSupport.runUntil(() -> ((TextView) detail.findViewById(R.id.remain_act_time_text_view)).length() > 0);
        assertEquals(detail.getString(R.string.free_get_act_over),
                ((TextView) detail.findViewById(R.id.remain_act_time_text_view)).getText().toString());
        detail.findViewById(R.id.free_get_button).performClick();
        TestSupport.runUntil(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, TestSupport.nextIntent());
    }

    @Test
    public void aMemberGetsAFreeGiveOnceAndItEndsWithItsStock() {
        TestSupport.server();
        TestSupport.login("13800000084", "secret1");
        Activity home = home("免费送颈部按摩仪");
        item(home, "免费送颈部按摩仪").findViewById(R.id.btn_action).performClick();
        assertEquals(OrderInfoActivity.class.getName(), started().getComponent().getClassName());
        View again = item(home, "免费送颈部按摩仪").findViewById(R.id.btn_action);
        again.performClick();
        TestSupport.runUntil(() -> "您已领取过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, again.getTag());

        Activity detail = detail("免费送空气净化器");
        detail.findViewById(R.id.free_get_button).performClick();
        assertEquals(FreeGiveDoneActivity.class.getName(), started().getComponent().getClassName());

        TestSupport.login("13800000085", "secret1");
        View other = item(home("免费送空气净化器"), "免费送空气净化器").findViewById(R.id.btn_action);
        other.performClick();
        TestSupport.runUntil(() -> "已领完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, TestSupport.nextIntent());
    }
}
