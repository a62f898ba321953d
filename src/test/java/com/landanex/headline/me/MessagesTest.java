package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.ui.personalcenter.MyNewsActivity;
import com.landanex.headline.ui.personalcenter.SystemDetialActivity;
import com.landanex.headline.ui.personalcenter.SystemNotifyActivity;
import com.landanex.headline.ui.personalcenter.message.MyMessageActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    static {
        TestSupport.server();
    }

    @Test
    public void aCommentOnMyTopicShowsInMyMessages() {
        commentOnMyTopic("reader", "author", "Lovely shelves!");

        Activity hub = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        hub.findViewById(R.id.text_article).performClick();
        Activity news = TestSupport.next();
        assertEquals(MyNewsActivity.class, news.getClass());
        Me.until(() -> Me.shows(news, "Lovely shelves!"));

        Activity main = MeTabTest.meTab();
        Me.until(() -> Me.text(main, R.id.text_ms).equals("1"));
        assertEquals("Y", PrefsHelper.getInstance(main).getString("isRed"));
    }

    @Test
    public void myMessagesShowTheirTabsAndCommentsAgainAfterARotation() {
        commentOnMyTopic("rotatingreader", "rotatingauthor", "Nice lamp!");
        ActivityController<MyNewsActivity> news = Robolectric.buildActivity(MyNewsActivity.class).setup();
        Me.until(() -> Me.shows(news.get(), "Nice lamp!"));

        news.recreate();
        Me.until(() -> Me.shows(news.get(), "评论") && Me.shows(news.get(), "赞") && Me.shows(news.get(), "Nice lamp!"));
    }

    /** The reader comments on topic 301 for the author, who is then the one logged in. */
    private static void commentOnMyTopic(String reader, String author, String content) {
        TestSupport.login(reader, "secret1");
        String readerSid = PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sid");
        TestSupport.login(author, "secret1");
        String me = new MemberViewDao(RuntimeEnvironment.getApplication()).find().getPartyId();
        ListsTest.postAs(readerSid, "http://api.portal.example/ec/bbs/app/v1/addPosts.htm", "content", content, "topicId", "301",
                "toMeId", me, "toNickname", author, "callType", "app", "type", "to_topic");
    }

    @Test
    public void aReplyToMyCommentShowsWithMyComment() {
        TestSupport.login("replier", "secret1");
        String replier = PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sid");
        TestSupport.login("commenter", "secret1");
        String me = new MemberViewDao(RuntimeEnvironment.getApplication()).find().getPartyId();
        String posts = "http://api.app.example/ec/bbs/app/v1/addPosts.htm";
        String answer = ListsTest.post(posts, "content", "Where are the brackets from?", "topicId", "301", "type", "to_topic", "callType", "app");
        String postsId = answer.replaceAll(".*\"postsId\":\"([^\"]*)\".*", "$1");
        // what the topic detail's reply screen sends for a reply to that comment
        ListsTest.postAs(replier, posts, "content", "From the hardware shop.", "topicId", "301", "toMeId", me, "toNickname", "commenter",
                "callType", "app", "type", "to_posts", "toPostsId", postsId, "toSubPostsId", postsId);

        Activity hub = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        hub.findViewById(R.id.text_article).performClick();
        Activity news = TestSupport.next();
        Me.until(() -> Me.shows(news, "From the hardware shop.") && Me.shows(news, "Where are the brackets from?"));
    }

    @Test
    public void aNoticeOpensItsDetailAndIsMarkedRead() {
        TestSupport.login("noticeuser", "secret1");
        Activity notices = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), SystemNotifyActivity.class));
        Me.until(() -> TestSupport.shows(notices, "Welcome to Headline"));
        ListView list = ((PagingListViewLayout) notices.findViewById(R.id.re_list)).getListView();
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.performClick();
        Me.until(() -> TestSupport.server().lastRequest("/ec/bbs/app/v170/systemMsgs/701.htm") != null);
        Activity detail = TestSupport.next();
        assertEquals(SystemDetialActivity.class, detail.getClass());
        Me.until(() -> TestSupport.shows(detail, "Thanks for joining. Tap the Me tab to finish your profile and earn points."));

        Activity main = MeTabTest.meTab();
        Me.until(() -> TestSupport.shows(main, "Welcome to Headline"));
        assertEquals(View.GONE, main.findViewById(R.id.image_red).getVisibility());
    }
}
