package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.landanex.headline.TestSupport;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.msg.PushArticleActivity;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.community.MyCommunityMsgListActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.MyNewsActivity;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.skgplus.wifi.WifiCmdEvent;
import com.landanex.headline.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static {
        TestSupport.server();
    }

    /** Hands a Getui payload to the app and returns the screens it asked for, in order. */
    static List<Intent> push(String type, String content, String from) {
        // a fresh process: no screen of the app is open
        SKGHeadlineApplication.activityStack.clear();
        String json = "{\"msgTargettype\":\"" + type + "\",\"msgTargetcontent\":\"" + content + "\""
                + (from != null ? ",\"from\":\"" + from + "\"" : "") + "}";
        PushManager.getInstance().deliverPayload(RuntimeEnvironment.getApplication(), "task1", "msg1", json.getBytes());
        ShadowLooper.idleMainLooper();
        List<Intent> started = new ArrayList<Intent>();
        for (Intent next = TestSupport.nextIntent(); next != null; next = TestSupport.nextIntent()) {
            started.add(0, next); // the latest comes first
        }
        return started;
    }

    static void assertScreens(List<Intent> started, Class<?>... screens) {
        assertEquals(screens.length, started.size());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), started.get(i).getComponent().getClassName());
        }
    }

    @Test
    public void aLinkPushOpensTheBrowserAboveTheMainTabs() {
        List<Intent> started = push("headline_url", "http://api.newsapp.example/wap/notice/702.htm", null);
        assertScreens(started, MainActivity.class, SpokerActivity.class);
        assertEquals("http://api.newsapp.example/wap/notice/702.htm", started.get(1).getStringExtra("url"));
    }

    @Test
    public void topicVideoAndArticlePushesOpenTheirScreensWithTheirIds() {
        List<Intent> topic = push("headline_topicdetail", " 301 ", null);
        assertScreens(topic, MainActivity.class, NoteDetailActivity.class);
        assertEquals("301", topic.get(1).getStringExtra("topicId"));
        assertTrue(topic.get(1).getBooleanExtra("push", false));

        List<Intent> video = push("video_article", "104", null);
        assertScreens(video, MainActivity.class, VideoDetailActivity.class);
        assertEquals("push", video.get(1).getStringExtra("logKey"));

        assertScreens(push("push_article", "55", null), MainActivity.class, PushArticleActivity.class);
    }

    @Test
    public void aReplyPushOpensMyNewsWhenLoggedInTheLogInOtherwiseAndCommunityMessagesForTheCommunity() {
        List<Intent> loggedOut = push("replyComment", "1", "news");
        assertScreens(loggedOut, MainActivity.class, LoginActivity.class);
        assertEquals("news_common", loggedOut.get(1).getStringExtra("news_common"));

        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sid", "s1");
        assertScreens(push("commentPost", "1", "news"), MainActivity.class, MyNewsActivity.class);
        assertScreens(push("commentPost", "1", "community"), MainActivity.class, MyCommunityMsgListActivity.class);
    }

    @Test
    public void aPushWithoutContentOpensNothing() {
        assertTrue(push("headline_url", "", null).isEmpty());
    }

    public static class Events {
        final List<WifiCmdEvent> received = new ArrayList<WifiCmdEvent>();

        @Subscribe
        public void onEvent(WifiCmdEvent event) {
            received.add(event);
        }
    }

    @Test
    public void aDeviceReportIsPostedOnTheEventBus() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            assertTrue(push("media_iot_report", "{\\\"power\\\":\\\"on\\\"}", null).isEmpty());
            assertEquals(1, events.received.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void theClientIdIsKeptAndPostedForTheLoggedInUser() {
        TestSupport.login("pushuser", "secret1");
        PushManager.getInstance().deliverClientId(RuntimeEnvironment.getApplication(), "cid-42");
        Me.until(() -> TestSupport.server().lastRequest("/ec/bbs/app/v1/setClientId/cid-42.htm") != null);
        assertEquals("cid-42", PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("cid"));
    }
}
