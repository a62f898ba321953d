package com.landanex.headline.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.strategy.MoreSubscribeActivity;
import com.landanex.headline.ui.strategy.SerachActivity;
import com.landanex.headline.ui.strategy.StrategySearchActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.clearRequests();
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sid", "");
        // the database outlives a test: no member left from an earlier one
        new MemberViewDao(RuntimeEnvironment.getApplication()).deleteAll();
    }

    private Activity searchScreen() {
        Activity more = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MoreSubscribeActivity.class));
        more.findViewById(R.id.re_search).performClick();
        Activity search = TestSupport.next();
        assertEquals(StrategySearchActivity.class, search.getClass());
        return search;
    }

    private static void search(Activity search, String words) {
        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchShowsTheTopicsAndTheSubscriptionOfItsWords() {
        Activity search = searchScreen();
        search(search, "quick dinners");
        TestSupport.runUntil(() -> TestSupport.shows(search, "Quick dinners for busy weeknights"));
        TestSupport.runUntil(() -> TestSupport.shows(search, "Quick Dinners"));
        assertEquals("quick dinners", server.lastRequest("/ec/bbs/app/v191/search.htm").param("keyWord"));
    }

    @Test
    public void aLoggedInUsersHistoryComesFromTheBackendAndADeletedWordLeavesBoth() {
        TestSupport.login("searcher", "secret3");
        Activity search = searchScreen();
        search(search, "storage");
        TestSupport.runUntil(() -> TestSupport.shows(search, "Home storage ideas for small flats"));
        assertEquals("storage", server.lastRequest("/ec/bbs/app/v191/search.htm").param("keyWord"));
        search.finish();

        Activity again = searchScreen();
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/historyList.htm") != null && TestSupport.shows(again, "storage"));
        ListView history = (ListView) again.findViewById(R.id.lv_native_keyword);
        TestSupport.layout(history);
        View item = history.getChildAt(0);
        item.findViewById(R.id.btn_delete).performClick();
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/historyDel.htm") != null);
        assertEquals("storage", server.lastRequest("/ec/bbs/app/v1/historyDel.htm").param("keyWord"));
        TestSupport.layout(history);
        assertNull(FindTabTest.find(history, "storage"));
        again.finish();

        server.clearRequests();
        Activity third = searchScreen();
        ListView thirdHistory = (ListView) third.findViewById(R.id.lv_native_keyword);
        // the list gets its adapter once the backend's history is answered; before that nothing is listed anyway
        TestSupport.runUntil(() -> thirdHistory.getAdapter() != null);
        TestSupport.layout(thirdHistory);
        assertNull(FindTabTest.find(thirdHistory, "storage"));
    }

    @Test
    public void hotWordsAreTheMostSearched() {
        Activity search = searchScreen();
        search(search, "kettle");
        TestSupport.runUntil(() -> TestSupport.shows(search, "Descaling the kettle"));
        search.finish();
        Activity again = searchScreen();
        View hot = again.findViewById(R.id.serach_grid);
        TestSupport.runUntil(() -> {
            TestSupport.layout(hot);
            return FindTabTest.find(hot, "kettle") != null;
        });
    }

    @Test
    public void theOldSearchScreenRuns() {
        Activity old = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), SerachActivity.class));
        assertFalse(old.isFinishing());
    }
}
