package com.landanex.headline.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.landanex.headline.R;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.model.FileRecord;
import com.landanex.headline.ui.video.VideoFragment;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.daren.DarenVideoFragment;
import com.landanex.headline.ui.daren.MoreDarenInterviewActivity;
import com.landanex.headline.ui.daren.NoteVideoDetailActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ExpertVideoTest {

    /** The address of the video that the detail handed to its player, or null. */
    static String playing(Activity detail) throws Exception {
        Field fragment = NoteVideoDetailActivity.class.getDeclaredField("videoFragment");
        fragment.setAccessible(true);
        Field info = VideoFragment.class.getDeclaredField("videoInfo");
        info.setAccessible(true);
        FileRecord record = (FileRecord) info.get(fragment.get(detail));
        return record == null ? null : record.getUrl();
    }

    /** Runs what is due on the main looper, without moving its clock, until the detail has its video topic: a fast network. */
    static void topicArrives(Activity detail) throws Exception {
        Field topic = NoteVideoDetailActivity.class.getDeclaredField("videoTopic");
        topic.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (topic.get(detail) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aDownloadedVideoPlaysFromItsFile() throws Exception {
        TestSupport.server();
        File file = new File(StoragePaths.getHeadlineVideoDirectory(), "611.mp4");
        new FileOutputStream(file).close();
        FileInfoDao downloads = new FileInfoDao(RuntimeEnvironment.getApplication());
        downloads.insert(
                new FileInfo("N", "N", "finished", "611", "", "http://video.newsapp.example/611.mp4", "611.mp4", 0, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteVideoDetailActivity.class);
        intent.putExtra("topicId", "511");
        intent.putExtra("videoTopicId", "611");
        intent.putExtra("darenInterviewId", "801");
        intent.putExtra("title", "A week of one-pot dinners");
        intent.putExtra("headLine", false);
        intent.putExtra("theme", false);
        Activity video = TestSupport.start(intent);
        topicArrives(video);
        try {
            TestSupport.runUntil(() -> playing(video) != null);
            assertEquals(file.getPath(), playing(video));
        } finally {
            // the download folder outlives the test
            downloads.deleteById("611", "611.mp4");
            file.delete();
        }
    }

    @Test
    public void theExpertVideoTabListsVideosAndInterviewsThatOpenTheVideoTopic() throws Exception {
        StubServer server = TestSupport.server();
        // nothing in the app hosts the expert video tab: a plain activity holds it here
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DarenVideoFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        TestSupport.runUntil(() -> TestSupport.shows(host, "A week of one-pot dinners") && TestSupport.shows(host, "Plan once, cook five times."));

        host.findViewById(R.id.more_select).performClick();
        Activity more = TestSupport.next();
        assertTrue(more instanceof MoreDarenInterviewActivity);
        TestSupport.runUntil(() -> TestSupport.shows(more, "Kitchen Helper"));
        RecyclerView list = more.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.re_item).performClick();

        Intent open = TestSupport.nextIntent();
        assertEquals(NoteVideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("611", open.getStringExtra("videoTopicId"));
        Activity video = TestSupport.start(open);
        topicArrives(video);
        TestSupport.runUntil(() -> TestSupport.shows(video, "Interview: a week of one-pot dinners")
                && server.lastRequest("/ec/video/v190/videoTopics/getTopicDetail.htm") != null);
        assertEquals("611", server.lastRequest("/ec/video/v190/videoTopics/getTopicDetail.htm").param("topicId"));
        // the detail hands the video to the player
        TestSupport.runUntil(() -> "http://video.newsapp.example/611.mp4".equals(playing(video)));

    }

    @Test
    public void aRefreshWhileOfflineKeepsTheVideosAndTheirCache() throws Exception {
        StubServer server = TestSupport.server();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DarenVideoFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        PullToRefreshRecyclerView pull = host.findViewById(R.id.pullToRefreshRecyclerView);
        // the header fills the small screen: the rows below it are laid out on a tall one
        TestSupport.runUntil(() -> {
            TestSupport.layout(pull);
            return TestSupport.shows(host, "Folding fitted sheets") && !pull.isRefreshing();
        });

        // offline: the proxy that reaches the backend does not answer
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        server.clearRequests();
        try {
            pull.setRefreshing();
            TestSupport.runUntil(() -> !pull.isRefreshing());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        assertNull(server.lastRequest("/api/v2/expert/video.htm"));
        TestSupport.layout(pull);
        assertTrue(TestSupport.shows(host, "Folding fitted sheets"));
        assertTrue(new StrategyKeyDao(RuntimeEnvironment.getApplication()).findByKey("videoInterview").getData().contains("Folding fitted sheets"));
    }
}
