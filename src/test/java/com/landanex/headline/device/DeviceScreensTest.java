package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.skgplus.DeviceMgrListActivity;
import com.landanex.headline.skgplus.TestActivity;
import com.landanex.headline.skgplus.act.WelcomeActivity;
import com.landanex.headline.skgplus.event.CloseEvent;
import com.landanex.headline.ui.personalcenter.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    static {
        TestSupport.server();
    }

    @Test
    public void theDeveloperScreensDeviceListAsksForASetUpDeviceFirst() {
        Activity test = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        DeviceTestSupport.findText(test.getWindow().getDecorView(), "我的设备").performClick();
        Activity list = TestSupport.next();

        assertEquals(DeviceMgrListActivity.class, list.getClass());
        assertEquals("请先选择一台设备配网", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBindingHintClosesWithItsBackButton() {
        Activity hint = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
                com.landanex.headline.device.FindReasonActivity.class));
        assertTrue(TestSupport.shows(hint, "绑定提示"));
        hint.findViewById(R.id.topBackButtonLayout).performClick();
        assertTrue(hint.isFinishing());
    }

    @Test
    public void theVideoWelcomeOffersLogInAndClosesOnTheCloseEvent() {
        Activity welcome = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, welcome.findViewById(R.id.splash_view).getVisibility());

        VideoView video = (VideoView) welcome.findViewById(R.id.video_view);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        welcome.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());

        EventBus.getDefault().post(new CloseEvent());
        assertTrue(welcome.isFinishing());
    }
}
