package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.personalcenter.MyAllCollectActivity;
import com.landanex.headline.ui.personalcenter.MyTagFragmentActivity;
import com.landanex.headline.ui.personalcenter.MyVideoActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    static {
        TestSupport.server();
    }

    /** Sends what the app's favourite buttons send (CommentReplyBar, VideoCommentReplyBar) through the app's HTTP layer. */
    static String post(String url, String... namesAndValues) {
        return postAs(PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sid"), url, namesAndValues);
    }

    /** Sends them as the member of this sid; the answer's body. */
    static String postAs(String sid, String url, String... namesAndValues) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        final String[] done = new String[1];
        VolleyService.newInstance(url).setDataParse(false).setRequest(u -> params).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String u, String body, Object data) {
                done[0] = body;
            }

            @Override
            public void onFailure(String u, int code, String msg) {
                done[0] = "";
            }
        }).doPost();
        Me.until(() -> done[0] != null);
        return done[0];
    }

    @Test
    public void myTagsOpensWithBothTabTitlesFromTheMeTab() {
        TestSupport.login("taguser", "secret1");
        post("http://api.newsapp.example/ec/tab/v1/bbsTabValues.htm", "tabValue", "Baking", "tabValueId", "31", "operate", "");
        Activity main = MeTabTest.meTab();
        Me.until(() -> TestSupport.shows(main, "taguser"));
        main.findViewById(R.id.re_newfriend).performClick();
        Intent asked = TestSupport.nextIntent();
        assertEquals(MyTagFragmentActivity.class.getName(), asked.getComponent().getClassName());
        Activity tags = TestSupport.start(asked);
        Me.until(() -> TestSupport.shows(tags, "关注的标签") && TestSupport.shows(tags, "我的标签"));
        Me.until(() -> Me.shows(tags, "#Baking"));
    }

    @Test
    public void myVideosOpensForAMember() {
        TestSupport.login("videouser", "secret1");
        Activity videos = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyVideoActivity.class).putExtra("memberId", "10001"));
        Me.until(() -> TestSupport.server().lastRequest("/ec/video/v190/videoTopics/byMemberId.htm") != null);
        assertEquals(MyVideoActivity.class, videos.getClass());
    }

    @Test
    public void myCollectionsListTheVideosAndTopicsThisUserFavourited() {
        TestSupport.login("collector", "secret1");
        post("https://api.newsfeed.example/ec/video/v190/addVideoFavorite.htm", "entityId", "104");
        post("http://api.portal.example/ec/bbs/app/v1/bbsFavorites.htm", "entityId", "301", "type", "topic");
        Activity all = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyAllCollectActivity.class));
        all.findViewById(R.id.re_shiping).performClick();
        Activity videos = TestSupport.next();
        Me.until(() -> Me.shows(videos, "Stretches for a stiff neck"));
        all.findViewById(R.id.re_wenzhang).performClick();
        Activity topics = TestSupport.next();
        Me.until(() -> TestSupport.server().lastRequest("/ec/bbs/app/v1/bbsFavoritesTopic.htm") != null);
        Me.until(() -> Me.shows(topics, "My new kitchen shelves"));
    }

    @Test
    public void checkedCollectionsAreDeletedFromTheAccount() {
        TestSupport.login("tidier", "secret1");
        post("https://api.newsfeed.example/ec/video/v190/addVideoFavorite.htm", "entityId", "104");
        post("http://api.portal.example/ec/bbs/app/v1/bbsFavorites.htm", "entityId", "301", "type", "topic");
        Activity all = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyAllCollectActivity.class));
        checkAndDelete(all, R.id.re_shiping, "Stretches for a stiff neck");
        checkAndDelete(all, R.id.re_wenzhang, "My new kitchen shelves");
        String partyId = new MemberViewDao(RuntimeEnvironment.getApplication()).find().getPartyId();
        assertFalse(post("https://api.newsapp.example/ec/video/v190/videoTopics/favorite.htm", "page", "1", "pageSize", "10").contains("\"104\""));
        assertFalse(post("https://api.newsapp.example/ec/bbs/app/v1/bbsFavoritesTopic.htm", "partyId", partyId, "page", "1", "pageSize", "10").contains("\"301\""));
    }

    /** Opens one of my collections, checks its only item in edit mode and presses delete. */
    private static void checkAndDelete(Activity all, int entry, String title) {
        all.findViewById(entry).performClick();
        Activity collection = TestSupport.next();
        Me.until(() -> Me.shows(collection, title));
        collection.findViewById(R.id.topRightLayout).performClick();
        collection.findViewById(R.id.re_grid_pac).performClick();
        collection.findViewById(R.id.topRightLayout).performClick();
        Me.until(() -> !Me.shows(collection, title));
    }
}
