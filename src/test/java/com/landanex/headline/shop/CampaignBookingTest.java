package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.shop.ui.homepage.booking.BookingActivity;
import com.landanex.shop.ui.homepage.booking.BookingDetailActivity;
import com.landanex.shop.ui.homepage.booking.BookingMobileActivity;
import com.landanex.shop.ui.homepage.booking.BookingResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CampaignBookingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The screen the app starts next, once it has started one. */
    private static Intent started() {
        Intent[] next = new Intent[1];
        TestSupport.runUntil(() -> (next[0] = TestSupport.nextIntent()) != null);
        return next[0];
    }

    /** From the booking home through the detail's booking button to the mobile screen. */
    private Activity mobileScreen() {
        TestSupport.server();
        Activity home = TestSupport.start(new Intent(context, BookingActivity.class));
        TestSupport.runUntil(() -> home.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.image).performClick();
        Intent detailIntent = started();
        assertEquals(BookingDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = TestSupport.start(detailIntent);
        TestSupport.runUntil(() -> detail.findViewById(R.id.btn_action).isEnabled());
        assertEquals(detail.getString(R.string.booking_at_once), ((TextView) detail.findViewById(R.id.btn_action)).getText().toString());
        detail.findViewById(R.id.btn_action).performClick();
        Intent mobileIntent = started();
        assertEquals(BookingMobileActivity.class.getName(), mobileIntent.getComponent().getClassName());
        return TestSupport.start(mobileIntent);
    }

    private static void submit(Activity mobile, String number) {
        ((EditText) mobile.findViewById(R.id.edt_input_mobile)).setText(number);
        mobile.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aBookingIsMadeAndItsResultShown() {
        Activity mobile = mobileScreen();
        submit(mobile, "13900000001");
        Intent resultIntent = started();
        assertEquals(BookingResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals("13900000001", TestSupport.server().lastRequest("/shop/app/v1/appoint/mobile.htm").param("mobile"));
        assertEquals("appoint01", TestSupport.server().lastRequest("/shop/app/v1/appoint/mobile.htm").param("defId"));
        Activity result = TestSupport.start(resultIntent);
        String desc = ((TextView) result.findViewById(R.id.booking_result_desc)).getText().toString();
        assertTrue(desc, desc.contains("颈部按摩仪预售"));
        assertEquals(result.getString(R.string.booking_share_weibo), ((TextView) result.findViewById(R.id.btn_next_action)).getText().toString());

        Activity home = TestSupport.start(new Intent(context, BookingActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(home, "1"));
    }

    @Test
    public void aMobileNumberBooksADefinitionOnceOnly() {
        Activity mobile = mobileScreen();
        submit(mobile, "13900000002");
        started();
        Activity again = mobileScreen();
        submit(again, "13900000002");
        TestSupport.runUntil(() -> !again.isFinishing() && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已预约"));
        assertTrue(TestSupport.nextIntent() == null);
    }

    @Test
    public void aWrongMobileNumberIsNotSent() {
        Activity mobile = mobileScreen();
        TestSupport.server().clearRequests();
        submit(mobile, "12345");
        assertEquals(mobile.getString(R.string.phone_invalid_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.server().lastRequest("/shop/app/v1/appoint/mobile.htm") == null);
    }
}
