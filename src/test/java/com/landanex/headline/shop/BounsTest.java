package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.ui.homepage.BounsActivity;
import com.landanex.shop.ui.usercentre.FavourableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BounsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void scratch(View card) {
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 30, 10, 0));
    }

    @Test
    public void aScratchedCardIsReceivedAndTheNextVisitSaysItWas() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000081", "secret1");
        Activity bouns = TestSupport.start(new Intent(context, BounsActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(bouns, "5元优惠券"));
        View card = bouns.findViewById(R.id.text_bouns);
        assertEquals(View.VISIBLE, card.getVisibility());

        scratch(card);
        TestSupport.runUntil(() -> "刮奖成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.lastRequest("/shop/app/v1/ticket/receive.htm") != null);

        Activity again = TestSupport.start(new Intent(context, BounsActivity.class));
        TestSupport.runUntil(() -> "今天已经领过奖了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) again.findViewById(R.id.text_chance)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.text_bouns).getVisibility());
        assertTrue(TestSupport.shows(again, "5元优惠券"));

        // the reward is the member's coupon from now on
        Activity coupons = TestSupport.start(new Intent(context, FavourableActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(coupons, "5元优惠券"));
    }

    @Test
    public void aCardScratchedInTwoStrokesIsReceivedOnce() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000082", "secret1");
        Activity bouns = TestSupport.start(new Intent(context, BounsActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(bouns, "5元优惠券"));
        View card = bouns.findViewById(R.id.text_bouns);
        server.clearRequests();
        ShadowToast.reset();

        scratch(card);
        TestSupport.runUntil(() -> "刮奖成功".equals(ShadowToast.getTextOfLatestToast()));
        scratch(card);
        long settled = System.currentTimeMillis() + 2000;
        TestSupport.runUntil(() -> System.currentTimeMillis() > settled);

        assertEquals(1, server.requests().stream().filter(r -> r.path.endsWith("/ticket/receive.htm")).count());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
