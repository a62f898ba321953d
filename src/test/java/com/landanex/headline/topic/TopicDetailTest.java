package com.landanex.headline.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.dialog.PhotoViewDialog;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.daren.VideoWebActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.ui.serach.TagAggregationActivity;
import com.landanex.headline.ui.daren.NoteCommentAddActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    /** A topic row of the community list opens the detail with these extras. */
    private static Activity openTopic(String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("headLine", false);
        intent.putExtra("image", "");
        return TestSupport.start(intent);
    }

    @Test
    public void aCommentFromTheReplyBarIsSentAndListed() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000011", "secret1");
        Activity detail = openTopic("301");
        TestSupport.runUntil(() -> TestSupport.shows(detail, "My new kitchen shelves"));

        EditText edit = detail.findViewById(R.id.add_comment_edit);
        edit.setText("Lovely shelves!");
        detail.findViewById(R.id.btn_send).performClick();

        // the bar empties when the comment is taken, and the list shows it
        TestSupport.runUntil(() -> edit.length() == 0 && TestSupport.shows(detail, "Lovely shelves!"));
        StubServer.Request sent = server.lastRequest("/ec/bbs/app/v1/addPosts.htm");
        assertEquals("301", sent.param("topicId"));
        assertEquals("to_topic", sent.param("type"));
        assertTrue(TestSupport.shows(detail, "13800000011"));
    }

    @Test
    public void aReplyWrittenOnTheCommentScreenShowsUnderTheTopic() {
        TestSupport.server();
        TestSupport.login("13800000012", "secret2");
        Activity detail = openTopic("302");
        TestSupport.runUntil(() -> TestSupport.shows(detail, "Before and after: spring cleaning"));
        EditText edit = detail.findViewById(R.id.add_comment_edit);
        edit.setText("Which room first?");
        detail.findViewById(R.id.btn_send).performClick();
        TestSupport.runUntil(() -> edit.length() == 0 && TestSupport.shows(detail, "Which room first?"));

        // tapping the comment opens the comment screen to reply to it
        ((android.view.ViewGroup) detail.findViewById(R.id.comment_layout)).getChildAt(0).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(NoteCommentAddActivity.class.getName(), reply.getComponent().getClassName());
        Activity comment = TestSupport.start(reply);
        ((EditText) comment.findViewById(R.id.subject_content_edit)).setText("The kitchen");
        comment.findViewById(R.id.topRightButton).performClick();
        TestSupport.runUntil(comment::isFinishing);

        shadowOf(detail).receiveResult(reply, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        TestSupport.runUntil(() -> TestSupport.shows(detail, "The kitchen"));
    }

    @Test
    public void aHeadlineKeepsTheReadersLikeFavouriteAndSubscriptionAndOpensItsPicturesAndTag() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000014", "secret4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class);
        intent.putExtra("topicId", "501");
        intent.putExtra("headLine", true);
        server.clearRequests();
        Activity detail = TestSupport.start(intent);
        // the answer from the network (after which the comments are asked for), not a copy from the disk cache
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/listPostsWithReplyPost.htm") != null && TestSupport.shows(detail, "Quick Dinners"));
        // a copy kept on disk by an earlier opening is shown 100 ms after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Button subscribe = detail.findViewById(R.id.inc_head_common).findViewById(R.id.attention_button);
        assertEquals(detail.getString(R.string.subscribe), subscribe.getText().toString());

        TextView counts = (TextView) detail.findViewById(R.id.tv_suppport_reply_desc);
        int supports = (Integer) counts.getTag(R.id.tag);

        subscribe.performClick();
        detail.findViewById(R.id.praise_layout).performClick();
        detail.findViewById(R.id.collect_layout).performClick();
        // the like's answer raises the count shown; the second opening reads the like back
        TestSupport.runUntil(() -> detail.getString(R.string.subscribed).contentEquals(subscribe.getText())
                && Integer.valueOf(supports + 1).equals(counts.getTag(R.id.tag)));

        // the page's pictures open in the photo viewer through the page's bridge
        WebView page = detail.findViewById(R.id.tv_topicWebView);
        Object bridge = shadowOf(page).getJavascriptInterface("js");
        Method showBigImage = bridge.getClass().getMethod("showBigImage", String.class, String.class);
        showBigImage.setAccessible(true);
        showBigImage.invoke(bridge, "http://img.newsapp.example/topic/501.jpg", "");
        TestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PhotoViewDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the tag opens its page
        TextView tag = (TextView) ((ViewGroup) detail.findViewById(R.id.wrap_layout)).getChildAt(0);
        assertEquals("#Kitchen", tag.getText().toString());
        tag.performClick();
        Intent tagPage = TestSupport.nextIntent();
        assertEquals(TagAggregationActivity.class.getName(), tagPage.getComponent().getClassName());
        assertEquals("701", tagPage.getStringExtra("valueId"));

        server.clearRequests();
        Activity again = TestSupport.start(intent);
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/listPostsWithReplyPost.htm") != null && TestSupport.shows(again, "Quick Dinners"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Button subscribedAgain = again.findViewById(R.id.inc_head_common).findViewById(R.id.attention_button);
        assertEquals(again.getString(R.string.subscribed), subscribedAgain.getText().toString());
        assertEquals(Boolean.TRUE, again.findViewById(R.id.iv_praise).getTag());
    }

    @Test
    public void theDetailsLinksOpenTheirScreens() throws Exception {
        TestSupport.server();
        Activity community = openTopic("301");
        TestSupport.runUntil(() -> TestSupport.shows(community, "My new kitchen shelves"));
        community.findViewById(R.id.inc_head_common).findViewById(R.id.head_image_view).performClick();
        Intent author = TestSupport.nextIntent();
        assertEquals(UserFileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("9011", author.getStringExtra("toldId"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class);
        intent.putExtra("topicId", "501");
        intent.putExtra("headLine", true);
        Activity detail = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.shows(detail, "Quick Dinners"));
        detail.findViewById(R.id.inc_head_common).findViewById(R.id.head_image_view).performClick();
        Intent subscription = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SubscribeDetailActivity.class.getName(), subscription.getComponent().getClassName());
        assertEquals("201", subscription.getStringExtra("id"));

        detail.findViewById(R.id.tv_content_source_view).performClick();
        Intent source = TestSupport.nextIntent();
        assertEquals(SpokerActivity.class.getName(), source.getComponent().getClassName());
        assertEquals("http://www.newsapp.example/article/501.html", source.getStringExtra("url"));

        detail.findViewById(R.id.layout_channel_view).performClick();
        Activity channel = TestSupport.next();
        assertEquals("Home Life", channel.getIntent().getStringExtra("moduleName"));

        // a video in the page opens the web player through the page's bridge
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.tv_topicWebView)).getJavascriptInterface("js");
        Method showBigImage = bridge.getClass().getMethod("showBigImage", String.class, String.class);
        showBigImage.setAccessible(true);
        showBigImage.invoke(bridge, "", "http://video.newsapp.example/501.mp4");
        Activity player = TestSupport.next();
        assertEquals(VideoWebActivity.class, player.getClass());
        assertEquals("http://video.newsapp.example/501.mp4", player.getIntent().getStringExtra("videoUrl"));

        // sharing goes to the share stand-in and leaves the reader on the page
        detail.findViewById(R.id.share_image_button).performClick();
        TestSupport.runUntil(() -> true);
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void commentingNeedsALogIn() {
        StubServer server = TestSupport.server();
        server.clearRequests();
        Activity detail = openTopic("303");
        TestSupport.runUntil(() -> TestSupport.shows(detail, "Best park for a picnic?"));
        ((EditText) detail.findViewById(R.id.add_comment_edit)).setText("The riverside park");
        detail.findViewById(R.id.btn_send).performClick();

        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(null, server.lastRequest("/ec/bbs/app/v1/addPosts.htm"));
    }

    @Test
    public void anEmptyCommentIsRefusedWithTheFieldsHint() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000013", "secret3");
        server.clearRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteCommentAddActivity.class);
        intent.putExtra("topicId", "301");
        Activity comment = TestSupport.start(intent);
        ((EditText) comment.findViewById(R.id.subject_content_edit)).setText("   ");
        comment.findViewById(R.id.topRightButton).performClick();

        EditText field = comment.findViewById(R.id.subject_content_edit);
        assertEquals(field.getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastRequest("/ec/bbs/app/v1/addPosts.htm"));
    }
}
