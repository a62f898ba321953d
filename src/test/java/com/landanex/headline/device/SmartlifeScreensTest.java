package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
}
