package com.landanex.headline.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.msg.PushArticleActivity;
import com.landanex.headline.ui.strategy.NewCountTipView;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.daren.StrategyContentActivity;
import com.landanex.headline.ui.strategy.ChannelActivity;
import com.landanex.headline.utils.PrefsHelper;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.clearRequests();
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sid", "");
    }

    private static View channel(Activity editor, int list, String name) {
        View recycler = editor.findViewById(list);
        TestSupport.layout(recycler);
        View text = FindTabTest.find(recycler, name);
        if (text == null) {
            return null;
        }
        View item = text;
        while (item.getParent() != recycler) {
            item = (View) item.getParent();
        }
        return item;
    }

    @Test
    public void aChannelAddedInTheEditorIsSavedForTheMemberAndEarnsTheFirstEditPoints() {
        TestSupport.login("editor1", "secret4");
        Activity editor = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class));
        TestSupport.runUntil(() -> channel(editor, R.id.other_recyclerview, "Funny Gifs") != null
                && channel(editor, R.id.id_recyclerview, "Home Cooking") != null);
        channel(editor, R.id.other_recyclerview, "Funny Gifs").performClick();
        TestSupport.runUntil(() -> channel(editor, R.id.id_recyclerview, "Funny Gifs") != null);

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/bbsSubcribeCates.htm") != null
                && "Y".equals(server.lastRequest("/ec/bbs/app/v1/bbsSubcribeCates.htm").param("isDelete")));
        assertEquals("homeCooking,cleaning,parenting,gif,", server.lastRequest("/ec/bbs/app/v1/bbsSubcribeCates.htm").param("cateKeys"));
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/addBbsPointHi.htm") != null);
    }

    @Test
    public void aChannelOfTheEditorOpensItsTopics() {
        Activity editor = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class));
        TestSupport.runUntil(() -> channel(editor, R.id.id_recyclerview, "Cleaning") != null);
        channel(editor, R.id.id_recyclerview, "Cleaning").performClick();
        Intent content = TestSupport.nextIntent();
        assertEquals(StrategyContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("cleaning", content.getStringExtra("key"));

        Activity topics = TestSupport.start(content);
        TestSupport.runUntil(() -> TestSupport.shows(topics, "Descaling the kettle"));
        assertEquals("cleaning", server.lastRequest("/ec/bbs/app/v170/bbsHeadLine.htm").param("key"));
    }

    @Test
    public void theGifChannelShowsItsGifTopicsAndATapFetchesTheGif() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyContentActivity.class);
        intent.putExtra("key", "gif");
        intent.putExtra("moduleName", "Funny Gifs");
        Activity gifs = TestSupport.start(intent);
        ((PagingListViewLayout) gifs.findViewById(R.id.pagingListView)).getPullListView().setRefreshing();
        TestSupport.runUntil(() -> TestSupport.shows(gifs, "Cat meets cucumber"));
        TestSupport.runUntil(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/gif/531.gif@")));
        // a tap on the still frame fetches the gif itself into the loader's cache
        gifs.findViewById(R.id.gifProgressLoadingView).findViewById(R.id.progressLayout).performClick();
        TestSupport.runUntil(() -> server.lastRequest("/gif/531.gif") != null);
        NewCountTipView tip = (NewCountTipView) gifs.findViewById(R.id.newCountTipView);
        TestSupport.runUntil(tip::isShown);
        assertEquals(gifs.getString(R.string.headline_new_count_load_first, "3"), ((TextView) tip.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void aPushedArticleListShowsItsTopics() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushArticleActivity.class);
        intent.putExtra("pushId", "701");
        Activity push = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.shows(push, "Quick dinners for busy weeknights"));
        assertEquals("701", server.lastRequest("/ec/bbs/app/topicPush/v1/listTopics.htm").param("pushId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLikeOnAPushedArticleWithTensOfThousandsOfLikesIsTaken() {
        TestSupport.login("liker1", "secret5");
        Map<String, Object> topic = null;
        for (Object seeded : (List<Object>) server.seed("feedTopics")) {
            if ("504".equals(((Map<String, Object>) seeded).get("id"))) {
                topic = (Map<String, Object>) seeded;
            }
        }
        Object likes = topic.put("supportCount", 12000);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushArticleActivity.class);
            intent.putExtra("pushId", "701");
            Activity push = TestSupport.start(intent);
            TestSupport.runUntil(() -> TestSupport.shows(push, "Quick dinners for busy weeknights"));
            ListView list = ((PagingListViewLayout) push.findViewById(R.id.newfriend_list)).getPullListView().getRefreshableView();
            View row = FindTabTest.find(push.getWindow().getDecorView(), "Quick dinners for busy weeknights");
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            TextView count = (TextView) row.findViewById(R.id.comment_text_view);
            assertEquals("1万+", count.getText().toString());

            row.findViewById(R.id.ll_comment).performClick();
            TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/forums/topics/504/support.htm") != null);
            BbsTopicView shown = (BbsTopicView) list.getAdapter().getItem(list.getPositionForView(row));
            TestSupport.runUntil(() -> "Y".equals(shown.getIsSupport()));
            assertEquals("1万+", count.getText().toString());
        } finally {
            topic.put("supportCount", likes);
        }
    }
}
