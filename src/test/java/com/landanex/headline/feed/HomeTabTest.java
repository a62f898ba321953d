package com.landanex.headline.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.video.VideoForumMember;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.db.dao.VideoForumMemberDao;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.RoleSelectActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.home.InterestVideoHeader;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.clearRequests();
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isFirstTime21", false);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("roleId", "2");
        // the interests a user picked on the first start
        ArrayList<VideoForumMember> interests = new ArrayList<>();
        for (String key : new String[]{"cooking", "travel", "kids", "health"}) {
            VideoForumMember member = new VideoForumMember();
            member.setForumKey(key);
            member.setName(key);
            interests.add(member);
        }
        new VideoForumMemberDao(RuntimeEnvironment.getApplication()).deleteAll();
        new VideoForumMemberDao(RuntimeEnvironment.getApplication()).insertAll(interests);
        // the database outlives a test: no feed kept from an earlier one
        new StrategyKeyDao(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** The titles of the feed's rows from the top (the recommended header left out). */
    static List<String> titles(Activity main) {
        RecyclerView list = rows(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text_ob_title);
            if (text != null && !(list.getChildAt(i) instanceof InterestVideoHeader)) {
                titles.add(text.getText().toString());
            }
        }
        return titles;
    }

    static int topicCount(RecyclerView list) {
        return ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text_ob_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static Activity home() {
        return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static PullToRefreshRecyclerView feed(Activity main) {
        return (PullToRefreshRecyclerView) main.findViewById(R.id.pullToRefreshListView);
    }

    /** The rows of the feed (after the recommended header), laid out on a tall screen. */
    static RecyclerView rows(Activity main) {
        RecyclerView list = feed(main).getRefreshableView();
        list.scrollToPosition(0);
        TestSupport.layout(list);
        return list;
    }

    private List<StubServer.Request> requests(String pathEnd) {
        List<StubServer.Request> list = new ArrayList<>();
        for (StubServer.Request r : server.requests()) {
            if (r.path.endsWith(pathEnd)) {
                list.add(r);
            }
        }
        return list;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAPullAsksForNewerTopics() {
        Activity main = home();
        RecyclerView list = feed(main).getRefreshableView();
        TestSupport.runUntil(() -> requests("/videoTopics/interest.htm").size() == 2 && topicCount(list) == 20);

        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.runUntil(() -> requests("/videoTopics/interest.htm").size() == 3);
        TestSupport.runUntil(() -> topicCount(list) == 25);
        assertEquals("2016-04-16 10:00:00", requests("/videoTopics/interest.htm").get(2).param("oldTime"));

        feed(main).setRefreshing();
        TestSupport.runUntil(() -> requests("/videoTopics/interest.htm").size() == 4);
        assertEquals("2016-05-06 09:30:00", requests("/videoTopics/interest.htm").get(3).param("newTime"));
        // the list holds 25 before the pull's answer too: wait for the pull to end
        TestSupport.runUntil(() -> !feed(main).isRefreshing());
        assertEquals(25, topicCount(list));
    }

    @Test
    public void firstPagesAskForTopicsNewerThanNowThenOlderThanNow() {
        Activity main = home();
        TestSupport.runUntil(() -> requests("/videoTopics/interest.htm").size() == 2);
        StubServer.Request newer = requests("/videoTopics/interest.htm").get(0);
        StubServer.Request older = requests("/videoTopics/interest.htm").get(1);
        assertFalse(newer.param("newTime").isEmpty());
        assertEquals("", newer.param("oldTime"));
        assertEquals("", older.param("newTime"));
        assertTrue(older.param("oldTime").compareTo(newer.param("newTime")) >= 0);
        assertEquals("20", older.param("pageSize"));
    }

    @Test
    public void openingTheRecommendedVideoTakesItOffTheHeader() {
        Activity main = home();
        TestSupport.runUntil(() -> TestSupport.shows(main, "Kitchen Helper"));
        main.findViewById(R.id.ll_header).performClick();
        Intent detail = TestSupport.nextIntent();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("interestHeader", detail.getStringExtra("logKey"));
        TestSupport.start(detail);
        TestSupport.runUntil(() -> server.lastRequest("/api/v2/video//recommend/remove.htm") != null);
        assertEquals("101", server.lastRequest("/api/v2/video//recommend/remove.htm").param("topicId"));

        feed(main).setRefreshing();
        TextView headerTitle = (TextView) main.findViewById(R.id.ll_header).findViewById(R.id.text_ob_title);
        // the pull's page is answered too, so none of its requests reaches the next test's count
        TestSupport.runUntil(() -> "A weekend by the lake".contentEquals(headerTitle.getText()) && !feed(main).isRefreshing());
    }

    @Test
    public void aTappedTopicIsMarkedReadAndOpens() {
        Activity main = home();
        TestSupport.runUntil(() -> titles(main).contains("A weekend by the lake"));
        RecyclerView list = rows(main);
        View row = row(list, "A weekend by the lake");
        TextView title = (TextView) row.findViewById(R.id.text_ob_title);
        assertEquals("A weekend by the lake", title.getText().toString());
        row.performClick();

        assertNotNull(new TopicViewedDao(main).findByTopicId("102"));
        Intent detail = TestSupport.nextIntent();
        assertEquals("102", detail.getStringExtra("topicId"));
        assertEquals(main.getResources().getColor(R.color.gray_88), title.getCurrentTextColor());
    }

    @Test
    public void newInterestsChosenFromTheHomeTabReplaceTheFeed() {
        Activity main = home();
        TestSupport.runUntil(() -> TestSupport.shows(main, "Five-minute tomato egg noodles"));
        main.findViewById(R.id.manager).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RoleSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.intent.getIntExtra("type", 0));

        Activity roles = TestSupport.start(request.intent);
        RecyclerView interests = (RecyclerView) roles.findViewById(R.id.recyclerview);
        TestSupport.runUntil(() -> interests.getAdapter() != null && interests.getAdapter().getItemCount() == 4);
        interests.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        interests.layout(0, 0, 1080, 1920);
        interests.getChildAt(0).performClick();
        interests.getChildAt(2).performClick();
        interests.getChildAt(3).performClick();
        roles.findViewById(R.id.submit).performClick();
        TestSupport.runUntil(roles::isFinishing);
        assertEquals(101, shadowOf(roles).getResultCode());
        assertEquals("travel", shadowOf(roles).getResultIntent().getStringExtra("additionalKeys"));

        shadowOf(main).receiveResult(request.intent, 101, shadowOf(roles).getResultIntent());
        TestSupport.runUntil(() -> "travel".equals(requests("/videoTopics/interest.htm").get(requests("/videoTopics/interest.htm").size() - 1).param("keys")));
        TestSupport.runUntil(() -> titles(main).get(0).equals("A weekend by the lake"));
        assertFalse(titles(main).contains("Five-minute tomato egg noodles"));
    }
}
