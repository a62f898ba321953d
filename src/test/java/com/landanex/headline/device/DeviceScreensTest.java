package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landanex.headline.skgplus.DeviceMgrListActivity;
import com.landanex.headline.skgplus.DeviceSelectAddActivity;
import com.landanex.headline.skgplus.wifi.WifiConfigActivity;
import com.landanex.headline.skgplus.zxing.activity.CaptureActivity;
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

import java.lang.reflect.Field;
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

    @Test
    public void theQrCodeOnTheApplianceOpensItsWifiSetup() throws Exception {
        Activity add = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), DeviceSelectAddActivity.class));
        add.findViewById(R.id.re_sao).performClick();
        Activity capture = TestSupport.next();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        // the camera looks at the label on the appliance
        int size = 300;
        BitMatrix label = new QRCodeWriter().encode("http://qr.vendor.example/appliance?SSID=ms_DB_0009&mode=1&type=DB",
                BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = label.get(x, y) ? 0 : (byte) 255;
            }
        }
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);

        Intent setup = DeviceTestSupport.awaitStarted();
        assertEquals(WifiConfigActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("ms_DB_0009", setup.getStringExtra("deviceSSID"));
        assertEquals(0, setup.getIntExtra("type", -1));
    }
}
