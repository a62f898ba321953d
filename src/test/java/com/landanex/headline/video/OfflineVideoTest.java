package com.landanex.headline.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.bean.video.ThreadInfo;
import com.landanex.headline.db.dao.DownloadUrlDao;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.ui.ShipinLoadingActivity;
import com.landanex.headline.ui.ShipingDownedAtivity;
import com.landanex.headline.ui.video.VideoLocalActivity;
import com.landanex.headline.ui.view.video.VLCVideoView;
import com.landanex.headline.utils.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OfflineVideoTest {

    static {
        TestSupport.server();
    }

    /** Runs the download service for the next start the app asked for, as the phone does. */
    static void runDownloadService() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
    }

    static byte[] served(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            byte[] bytes = new byte[1 << 20];
            int n = 0;
            for (int r; (r = in.read(bytes, n, bytes.length - n)) > 0; ) {
                n += r;
            }
            return Arrays.copyOf(bytes, n);
        } finally {
            in.close();
        }
    }

    @Test
    public void aDownloadFromTheDetailEndsInTheFinishedListAndPlaysFromTheFile() throws Exception {
        TestSupport.login("keeper1", "secret1");
        Activity detail = VideoDetailTest.openFromHome("A weekend by the lake");
        detail.findViewById(R.id.download).performClick();
        // a mobile network: the app asks before it downloads
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        runDownloadService();

        Application app = RuntimeEnvironment.getApplication();
        TestSupport.runUntil(() -> new FileInfoDao(app).findById("102") != null && "finished".equals(new FileInfoDao(app).findById("102").getLoadingState()));
        File file = new File(DownloadService.downloadDir, "A weekend by the lake");
        FileInfo info = new FileInfoDao(app).findById("102");
        assertArrayEquals(served(info.getUrl()), Files.readAllBytes(file.toPath()));

        Activity main = VideoDetailTest.main;
        main.findViewById(R.id.tab_personal).performClick();
        TestSupport.runUntil(() -> main.findViewById(R.id.re_loading) != null && main.findViewById(R.id.re_loading).isShown());
        main.findViewById(R.id.re_loading).performClick();
        Activity downed = TestSupport.next();
        assertEquals(ShipingDownedAtivity.class, downed.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(downed, "A weekend by the lake"));

        VideoDetailTest.click(downed, "A weekend by the lake");
        Activity local = TestSupport.next();
        assertEquals(VideoLocalActivity.class, local.getClass());
        assertEquals(file.getPath(), local.getIntent().getStringExtra("url"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        VLCVideoView video = (VLCVideoView) local.findViewById(R.id.video_view);
        TestSupport.runUntil(video::isPlaying);
    }

    /** A download paused after its first stored bytes: the part is on the phone and its range kept. The whole video, as served. */
    private static byte[] pausedDownload(String id, String title, int stored) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://video.newsapp.example/ec/video/files/" + id + ".mp4";
        byte[] whole = served(url);
        DownloadService.downloadDir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(DownloadService.downloadDir, title));
        out.write(whole, 0, stored);
        out.close();
        new FileInfoDao(app).insert(new FileInfo("false", "N", "pause", id, "", url, title, stored, whole.length));
        ThreadInfo thread = new ThreadInfo();
        thread.setUrl(url);
        thread.setEnd(whole.length);
        new DownloadUrlDao(app).insert(thread);
        new DownloadUrlDao(app).updateProgress(url, 0, stored);
        return whole;
    }

    @Test
    public void aDownloadGoesOnFromTheRangeStoredForItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://video.newsapp.example/ec/video/files/104.mp4";
        int stored = 40000;
        File file = new File(DownloadService.downloadDir, "Stretches for a stiff neck");
        byte[] whole = pausedDownload("104", file.getName(), stored);
        TestSupport.server().clearRequests();

        DownloadService.startDownload(app, new FileInfoDao(app).findById("104"));
        runDownloadService();

        // the service marks the file finished, then forgets the range it kept for the url
        TestSupport.runUntil(() -> "finished".equals(new FileInfoDao(app).findById("104").getLoadingState())
                && new DownloadUrlDao(app).findByUrl(url).isEmpty());
        assertEquals("bytes=" + stored + "-", TestSupport.server().lastRequest("/ec/video/files/104.mp4").headers.get("range"));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        assertEquals(whole.length, new FileInfoDao(app).findById("104").getLength());
    }

    @Test
    public void aPausedDownloadListedInProgressGoesOnWhenTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int stored = 30000;
        File file = new File(DownloadService.downloadDir, "Soft steamed buns at home");
        byte[] whole = pausedDownload("105", file.getName(), stored);

        Activity downed = TestSupport.start(new Intent(app, ShipingDownedAtivity.class));
        // the list's header row of the downloads in progress
        View header = downed.findViewById(R.id.re_isLoading);
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        Activity loading = TestSupport.next();
        assertEquals(ShipinLoadingActivity.class, loading.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(loading, "Soft steamed buns at home") && TestSupport.shows(loading, "暂停"));

        VideoDetailTest.click(loading, "Soft steamed buns at home");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        runDownloadService();

        TestSupport.runUntil(() -> "finished".equals(new FileInfoDao(app).findById("105").getLoadingState()));
        assertEquals("bytes=" + stored + "-", TestSupport.server().lastRequest("/ec/video/files/105.mp4").headers.get("range"));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aDownloadFinishingWithinASecondOfItsLastChangeLeavesTheInProgressListEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        pausedDownload("103", "Paper boats for rainy days", 30000);
        Activity loading = TestSupport.start(new Intent(app, ShipinLoadingActivity.class));

        VideoDetailTest.click(loading, "Paper boats for rainy days");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        runDownloadService();

        TestSupport.runUntil(() -> "finished".equals(new FileInfoDao(app).findById("103").getLoadingState()));
        TestSupport.runUntil(() -> loading.findViewById(R.id.emptyView).isShown());
        assertFalse(TestSupport.shows(loading, "Paper boats for rainy days"));
    }

    @Test
    public void aDownloadFinishingWithinASecondOfAChangeLeavesNoneInProgressOnTheDownloadsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        pausedDownload("101", "Five-minute tomato egg noodles", 30000);
        Activity downed = TestSupport.start(new Intent(app, ShipingDownedAtivity.class));
        // a change the screen shows at once; the download then finishes within a second of it
        FileInfo info = new FileInfoDao(app).findById("101");
        new FileInfoDao(app).update(info);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadService.startDownload(app, info);
        runDownloadService();

        TestSupport.runUntil(() -> "finished".equals(new FileInfoDao(app).findById("101").getLoadingState()));
        TestSupport.runUntil(() -> !downed.findViewById(R.id.re_isLoading).isShown());
        // the finished list of the cases after this one stays as it was
        new FileInfoDao(app).deleteById("101", "Five-minute tomato egg noodles");
    }

    @Test
    public void editingAgainDeletesOnlyTheVideoPickedThen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        pausedDownload("105", "Soft steamed buns at home", 30000);
        new FileInfoDao(app).insert(new FileInfo("true", "N", "finished", "102", "",
                "http://video.newsapp.example/ec/video/files/102.mp4", "A weekend by the lake", 1000, 1000));

        Activity downed = TestSupport.start(new Intent(app, ShipingDownedAtivity.class));
        View edit = downed.findViewById(R.id.topRightButton);
        View header = downed.findViewById(R.id.re_isLoading);
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        edit.performClick();
        header.performClick();
        edit.performClick();
        // in edit mode again, the downloads in progress show as not picked
        edit.performClick();
        VideoDetailTest.click(downed, "A weekend by the lake");
        assertEquals("删除(1)", ((TextView) downed.findViewById(R.id.tv_delect_num)).getText().toString());
        downed.findViewById(R.id.tv_delect_num).performClick();

        assertNull(new FileInfoDao(app).findById("102"));
        assertNotNull(new FileInfoDao(app).findById("105"));
    }
}
