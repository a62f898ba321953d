package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;
import com.landanex.smartlife.ui.DeviceListActivity;
import com.landanex.smartlife.ui.FriendsActivity;
import com.landanex.smartlife.ui.FriendsProfileActivity;
import com.landanex.smartlife.ui.ProfileSubmitActivity;
import com.landanex.smartlife.ui.SmartHome;
import com.landanex.smartlife.ui.SportsHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmartlifeScreensTest {

    private static Activity start(Class<? extends Activity> screen) {
        return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void theDevicePickersConnectButtonOpensTodaysSportsRecord() {
        Activity picker = start(DeviceListActivity.class);
        assertTrue(TestSupport.shows(picker, "选择设备"));

        picker.findViewById(R.id.device_connect).performClick();
        Activity history = TestSupport.next();

        assertEquals(SportsHistoryActivity.class, history.getClass());
        assertTrue(TestSupport.shows(history, "今天的运动记录"));
        assertTrue(TestSupport.shows(history, "全天踏步(次)"));
        assertTrue(TestSupport.shows(history, "5828"));
        assertTrue(TestSupport.shows(history, "全天消耗(Cal)"));
    }

    @Test
    public void theDevicePickersBackButtonClosesIt() {
        Activity picker = start(DeviceListActivity.class);

        picker.findViewById(R.id.topBackButtonLayout).performClick();

        assertTrue(picker.isFinishing());
    }

    @Test
    public void theStepperHomeOpensThePersonalPanelAndATapClosesIt() {
        Activity home = start(SmartHome.class);
        assertTrue(TestSupport.shows(home, "踏步机"));

        home.findViewById(R.id.topRightButton).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());

        panel.getContentView().performClick();
        assertFalse(panel.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStepperHomesRingFillsTo85Percent() {
        Activity home = start(SmartHome.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View ring = home.findViewById(R.id.custom_progressBar);
        Bitmap drawn = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        int centre = ring.getWidth() / 2;
        int radius = centre - 10;
        // 85 of 100 sweeps 306 degrees clockwise from 12 o'clock: 9 o'clock is on the arc, 11 o'clock is not
        assertTrue(drawn.getPixel(centre - radius, centre) != 0);
        int x = (int) (centre - radius * Math.sin(Math.toRadians(30)));
        int y = (int) (centre - radius * Math.cos(Math.toRadians(30)));
        assertEquals(0, drawn.getPixel(x, y));
    }

    @Test
    public void theFriendListShowsTheFriendsAndEndsAPull() {
        Activity friends = start(FriendsActivity.class);
        assertTrue(TestSupport.shows(friends, "我的好友"));
        assertTrue(TestSupport.shows(friends, "Alex Kim"));

        PullToRefreshListView list = (PullToRefreshListView) friends.findViewById(R.id.listview);
        assertEquals(10, list.getRefreshableView().getAdapter().getCount());
        list.setRefreshing();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void theProfileScreensStart() {
        assertTrue(TestSupport.shows(start(ProfileSubmitActivity.class), "填写资料"));
        assertTrue(start(FriendsProfileActivity.class).findViewById(R.id.gridview).isShown());
    }

    @Test
    public void theProfileFormsBackButtonClosesIt() {
        Activity form = start(ProfileSubmitActivity.class);

        form.findViewById(R.id.topBackButtonLayout).performClick();

        assertTrue(form.isFinishing());
    }
}
