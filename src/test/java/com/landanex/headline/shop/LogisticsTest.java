package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.ShopReviewBackend;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.ui.usercentre.order.LogisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {

    @Test
    public void aShippedOrderShowsItsCarrierTrackingNumberAndEvents() {
        StubServer server = TestSupport.server();
        ReviewOrderSteps.placeOrder("13800000071", "sku1003", "电热水壶");
        View row = ReviewOrderSteps.firstOrderRow();
        String soNo = ReviewOrderSteps.soNo(row);
        ShopReviewBackend.ship(server, soNo, "顺丰速运", "SF1000000001");

        row.findViewById(R.id.order_logistics_button).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(LogisticsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(soNo, intent.getStringExtra("soNo"));
        Activity logistics = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.shows(logistics, "顺丰速运"));
        assertTrue(TestSupport.shows(logistics, "SF1000000001"));
        assertTrue(TestSupport.shows(logistics, "顺丰速运已揽件"));
        assertFalse(TestSupport.shows(logistics, logistics.getString(R.string.logistics_empty)));
    }

    @Test
    public void anOrderNotYetShippedShowsNoLogistics() {
        TestSupport.server();
        ReviewOrderSteps.placeOrder("13800000072", "sku1003", "电热水壶");
        ReviewOrderSteps.firstOrderRow().findViewById(R.id.order_logistics_button).performClick();
        Activity logistics = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(logistics, logistics.getString(R.string.logistics_empty)));
    }
}
