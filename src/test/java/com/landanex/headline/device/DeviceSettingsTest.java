package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.skgplus.wifi.DeviceSetDetailActivity;
import com.landanex.headline.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    static {
        TestSupport.server();
    }

    /** The settings screen of the device the control page shows. */
    private static Activity settings(Intent control) {
        Activity page = TestSupport.start(control);
        page.findViewById(R.id.topRightLayout).performClick();
        return TestSupport.next();
    }

    private static Activity myDevices() {
        return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyDevicesActivity.class));
    }

    @Test
    public void aRenamedDeviceShowsItsNewNameInTheListAndIsUnboundByIt() throws Exception {
        Activity settings = settings(DeviceTestSupport.onboard("renamer", "0000DB3110000006A0006"));
        settings.findViewById(R.id.re_set_name).performClick();
        Intent asked = TestSupport.nextIntent();
        Activity rename = TestSupport.start(asked);
        ((EditText) rename.findViewById(R.id.edit_set_name)).setText("厨房破壁机");
        rename.findViewById(R.id.topRightButton).performClick();
        TestSupport.runUntil(() -> "成功修改设备名称为：厨房破壁机".equals(ShadowToast.getTextOfLatestToast()));

        Activity devices = myDevices();
        TestSupport.runUntil(() -> TestSupport.shows(devices, "厨房破壁机"));
        assertFalse(TestSupport.shows(devices, "2089破壁机"));

        shadowOf(settings).receiveResult(asked, shadowOf(rename).getResultCode(), null);
        settings.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        TestSupport.runUntil(settings::isFinishing);
        assertEquals("DELETE", TestSupport.server().lastRequest("/api/v1/device/manage/bind/%E5%8E%A8%E6%88%BF%E7%A0%B4%E5%A3%81%E6%9C%BA").method);
    }

    @Test
    public void renamingADeviceTheCloudDoesNotKnowShowsTheCloudsError() {
        TestSupport.login("stale-phone", "secret1");
        // the device the phone last showed, unbound since
        SKGHeadlineApplication.getInstance().setUserDevice(new UserDeviceBean("", "客厅净化器", false, true));
        Activity rename = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), DeviceSetDetailActivity.class)
                .putExtra(DeviceSetDetailActivity.EXTRA_DETAIL_TYPE, DeviceSetDetailActivity.TYPE_SET_NAME));
        ((EditText) rename.findViewById(R.id.edit_set_name)).setText("卧室净化器");
        rename.findViewById(R.id.topRightButton).performClick();
        TestSupport.runUntil(() -> "server error：404".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());
    }

    @Test
    public void aSharerWhoScannedTheShareCodeCanBeRemoved() throws Exception {
        Activity settings = settings(DeviceTestSupport.onboard("sharing-owner", "0000DB3110000007A0007"));
        settings.findViewById(R.id.re_share).performClick();
        Activity share = TestSupport.next();
        ImageView qrCode = (ImageView) share.findViewById(R.id.iv_share_qrcode);
        TestSupport.runUntil(() -> qrCode.getDrawable() != null);

        settings.findViewById(R.id.re_bind).performClick();
        Activity members = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(members, "周明") && TestSupport.shows(members, "sharing-owner"));
        members.findViewById(R.id.topRightLayout).performClick();
        View row = DeviceTestSupport.findText(members.getWindow().getDecorView(), "周明");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        TestSupport.runUntil(() -> !TestSupport.shows(members, "周明"));

        StubServer.Request removal = TestSupport.server().lastRequest("/api/v1/device/manage/share/2089%E7%A0%B4%E5%A3%81%E6%9C%BA");
        assertEquals("DELETE", removal.method);
        assertEquals("20002", removal.param("sharedMemberId"));
    }

    @Test
    public void anUnboundDeviceLeavesTheList() throws Exception {
        Activity settings = settings(DeviceTestSupport.onboard("unbinder", "0000DB3110000008A0008"));
        settings.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        TestSupport.runUntil(settings::isFinishing);
        assertNotNull(TestSupport.server().lastRequest("/api/v1/device/manage/bind/2089%E7%A0%B4%E5%A3%81%E6%9C%BA"));

        Activity devices = myDevices();
        // the list's loading dialog closes once the list is answered
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.runUntil(() -> !loading.isShowing());
        assertFalse(TestSupport.shows(devices, "2089破壁机"));
    }

    @Test
    public void theOwnerHandsTheDeviceToASharerAndBecomesASharer() throws Exception {
        Activity settings = settings(DeviceTestSupport.onboard("handing-owner", "0000DB3110000009A0009"));
        settings.findViewById(R.id.re_share).performClick();
        Activity share = TestSupport.next();
        ImageView qrCode = (ImageView) share.findViewById(R.id.iv_share_qrcode);
        TestSupport.runUntil(() -> qrCode.getDrawable() != null);
        settings.findViewById(R.id.re_bind).performClick();
        Activity members = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(members, "周明"));

        DeviceTestSupport.tapRow(members, "周明");
        Activity member = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(member, "普通用户"));
        member.findViewById(R.id.tv_is_permission).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(member, "管理员"));

        assertEquals("20002", TestSupport.server().lastRequest("/api/v1/device/manage/own/2089%E7%A0%B4%E5%A3%81%E6%9C%BA").param("owner"));
        Activity devices = myDevices();
        TestSupport.runUntil(() -> TestSupport.shows(devices, "2089破壁机"));
        // still listed, now as a shared device: its settings offer giving up the share
        DeviceTestSupport.tapRow(devices, "2089破壁机");
        Activity again = settings(TestSupport.nextIntent());
        assertTrue(again.findViewById(R.id.tv_cancel_share).isShown());
    }

    @Test
    public void aSharerGivesUpTheShareAndTheDeviceLeavesItsList() {
        TestSupport.login("share-taker", "secret1");
        Activity devices = myDevices();
        TestSupport.runUntil(() -> TestSupport.shows(devices, "2089破壁机"));
        DeviceTestSupport.tapRow(devices, "2089破壁机");
        Activity settings = settings(TestSupport.nextIntent());
        settings.findViewById(R.id.tv_cancel_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        TestSupport.runUntil(settings::isFinishing);

        TestSupport.server().clearRequests();
        Activity after = myDevices();
        // the list's loading dialog closes once the list is answered
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.runUntil(() -> !loading.isShowing());
        assertFalse(TestSupport.shows(after, "2089破壁机"));
    }
}
