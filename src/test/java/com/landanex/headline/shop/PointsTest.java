package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.shop.ui.usercentre.CouponJifenActivity;
import com.landanex.shop.ui.usercentre.PointRegisterActivity;
import com.landanex.shop.ui.usercentre.RegisterPointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCheckInPagesRulesAndHistoryShowTheExplanationAndTheCheckInsPoints() {
        TestSupport.server();
        TestSupport.login("13800000101", "secret1");
        Activity checkIn = TestSupport.start(new Intent(context, RegisterPointActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(checkIn, "5"));

        checkIn.findViewById(R.id.ll_explains).performClick();
        Intent rules = TestSupport.nextIntent();
        assertEquals(PointRegisterActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getBooleanExtra("code", false));
        Activity explain = TestSupport.start(rules);
        assertTrue(TestSupport.shows(explain, context.getString(R.string.point_explain_text)));

        explain.findViewById(R.id.ll_point).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(explain, "+5"));
        assertFalse(TestSupport.shows(explain, context.getString(R.string.point_explain_text)));

        checkIn.findViewById(R.id.ll_points).performClick();
        Activity history = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(history, "+5") && TestSupport.shows(history, "签到"));
    }

    @Test
    public void thePointsAndCouponsPagesShowTheCheckInsPointsAndTheUsableCoupons() {
        TestSupport.server();
        TestSupport.login("13800000102", "secret1");
        Activity checkIn = TestSupport.start(new Intent(context, RegisterPointActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(checkIn, "5"));

        Activity pages = TestSupport.start(new Intent(context, CouponJifenActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(pages, "+5") && TestSupport.shows(pages, "签到"));
        TestSupport.runUntil(() -> TestSupport.shows(pages, "满300减30优惠券"));
        assertFalse(TestSupport.shows(pages, "新人9折券"));
    }
}
