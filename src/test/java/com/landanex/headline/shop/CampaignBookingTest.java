package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.shop.ui.homepage.booking.BookingActivity;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.ui.homepage.booking.BookingConfirmActivity;
import com.landanex.shop.ui.homepage.booking.BookingDetailActivity;
import com.landanex.shop.ui.homepage.booking.BookingInfoSubmitActivity;
import com.landanex.shop.ui.homepage.booking.BookingMobileActivity;
import com.landanex.shop.ui.homepage.booking.BookingResultActivity;
import com.landanex.shop.ui.homepage.trial.SpokerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

    /** From the booking home's banner to the answered detail. */
    private Activity detailScreen() {
        TestSupport.server();
        Activity home = TestSupport.start(new Intent(context, BookingActivity.class));
        // the banner image is shown by the layout; the app makes it tappable once the home is answered
        TestSupport.runUntil(() -> home.findViewById(R.id.image).hasOnClickListeners());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image).getVisibility());
        home.findViewById(R.id.image).performClick();
        Intent detailIntent = started();
        assertEquals(BookingDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = TestSupport.start(detailIntent);
        // the layout already says 立即预约; the tag is set once the answered definition is in its booking window
        TestSupport.runUntil(() -> "0".equals(detail.findViewById(R.id.btn_action).getTag()));
        assertEquals(detail.getString(R.string.booking_at_once), ((TextView) detail.findViewById(R.id.btn_action)).getText().toString());
        return detail;
    }

    /** From the booking home through the detail's booking button to the mobile screen. */
    private Activity mobileScreen() {
        Activity detail = detailScreen();
        assertTrue(detail.findViewById(R.id.btn_action).isEnabled());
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
    public void aBookingWithOptionsAndAddressIsConfirmedAndItsResultShown() {
        Intent infoIntent = mobileScreen().getIntent();
        infoIntent.setClass(context, BookingInfoSubmitActivity.class);
        Activity info = TestSupport.start(infoIntent);
        TestSupport.runUntil(() -> TestSupport.shows(info, "灰色"));
        GridView options = (GridView) info.findViewById(R.id.gridView);
        options.getChildAt(1).performClick();
        options.getChildAt(2).performClick();
        ((EditText) info.findViewById(R.id.user_name)).setText("Ann");
        ((EditText) info.findViewById(R.id.user_phone)).setText("13900000003");
        ((EditText) info.findViewById(R.id.user_email)).setText("ann@mail.example");
        ((EditText) info.findViewById(R.id.user_address_detail)).setText("天河路1号");
        info.findViewById(R.id.user_address_main).performClick();
        android.app.AlertDialog[] picked = new android.app.AlertDialog[1];
        for (int level = 0; level < 3; level++) {
            TestSupport.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != picked[0]);
            picked[0] = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(picked[0]).clickOnItem(0);
        }
        TestSupport.runUntil(() -> TestSupport.shows(info, "广东省 广州市 天河区"));
        info.findViewById(R.id.submit).performClick();

        Intent confirmIntent = started();
        assertEquals(BookingConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        Activity confirm = TestSupport.start(confirmIntent);
        assertTrue(TestSupport.shows(confirm, "收货地址：广东省 广州市 天河区 天河路1号"));
        confirm.findViewById(R.id.btn_submit).performClick();
        Intent resultIntent = started();
        assertEquals(BookingResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        StubServer.Request commit = TestSupport.server().lastRequest("/shop/app/v1/booking/commit.htm");
        assertEquals("opt2,opt3", commit.param("optIds"));
        assertEquals("440106", commit.param("arRid"));
        Activity result = TestSupport.start(resultIntent);
        assertTrue(((TextView) result.findViewById(R.id.booking_result_desc)).getText().toString().contains("颈部按摩仪预售"));
    }

    @Test
    public void theDetailLinkOfADefinitionWithASingleLinkOpensThatPage() {
        Activity detail = detailScreen();
        detail.findViewById(R.id.tv_view_detail).performClick();
        Intent page = started();
        assertEquals(SpokerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.shop.example/wap/campaign/freeBuy.htm", page.getStringExtra("url"));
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
