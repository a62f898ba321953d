package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.MeBackend;
import com.landanex.headline.ui.Welcome;
import com.landanex.headline.ui.personalcenter.MoreActivity;
import com.landanex.headline.ui.personalcenter.MyLabelActivity;
import com.landanex.headline.ui.personalcenter.MycollectionActivity;
import com.landanex.headline.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static {
        TestSupport.server();
    }

    static Activity settings() {
        Activity main = MeTabTest.meTab();
        main.findViewById(R.id.re_setting).performClick();
        Activity more = TestSupport.next();
        assertEquals(MoreActivity.class, more.getClass());
        return more;
    }

    @Test
    public void clearingTheCacheRestartsTheApp() {
        Activity more = settings();
        more.findViewById(R.id.rl_more_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        assertEquals("0B", Me.text(more, R.id.cacheSize));
        Intent restart = TestSupport.nextIntent();
        assertEquals(Welcome.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() {
        MeBackend.latestVersionCode = 2;
        MeBackend.latestVersionName = "2.0";
        try {
            Activity more = settings();
            more.findViewById(R.id.rl_more_update).performClick();
            Me.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("2.0", ((android.widget.TextView) offer.findViewById(R.id.dialogTitle)).getText().toString());
            offer.findViewById(R.id.singleBtnLayout).performClick();
            Me.until(() -> TestSupport.server().lastRequest("/download/headline-2.apk") != null);
            Me.until(() -> new File(StoragePaths.apkDir, "headline.apk").length() > 0);
        } finally {
            MeBackend.latestVersionCode = 1;
            MeBackend.latestVersionName = "1.0";
        }
    }

    @Test
    public void theCurrentVersionSaysItIsTheLatest() {
        Activity more = settings();
        more.findViewById(R.id.rl_more_update).performClick();
        Me.until(() -> "已经是最新版了！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void labelsAndCollectionsOpenFromSettingsWhenLoggedIn() {
        TestSupport.login("settingsuser", "secret1");
        Activity more = settings();
        more.findViewById(R.id.re_sign).performClick();
        assertEquals(MyLabelActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
        more.findViewById(R.id.re_collection).performClick();
        Activity collection = TestSupport.next();
        assertEquals(MycollectionActivity.class, collection.getClass());
        assertTrue(collection.getIntent().getStringExtra("type") == null);
    }
}
