package com.landanex.headline.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.find.SelectMoreActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.SubscribeActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.ui.strategy.MoreSubscribeActivity;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        server.clearRequests();
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sid", "");
    }

    /** The first view under root showing this text. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity findTab() {
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_find).performClick();
        return main;
    }

    @Test
    public void theFindTabShowsFeaturedSubscriptionsAndWeMedia() {
        Activity main = findTab();
        TestSupport.runUntil(() -> TestSupport.shows(main, "Quick Dinners") && TestSupport.shows(main, "Kitchen Helper"));
    }

    /** The row of the list that shows this text. */
    static View row(ListView list, String text) {
        View row = find(list, text);
        while (row != null && row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aWeMediaFollowedOnLoggingInStillOpensItsOwnPage() {
        Activity main = findTab();
        TestSupport.runUntil(() -> main.findViewById(R.id.list_doren) != null);
        ListView list = ((PagingListViewLayout) main.findViewById(R.id.list_doren)).getListView();
        TestSupport.runUntil(() -> {
            TestSupport.layout(list);
            return row(list, "Kitchen Helper") != null;
        });
        row(list, "Kitchen Helper").findViewById(R.id.text_fouse).performClick();
        Intent asked = TestSupport.nextIntent();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

        server.backend().addAccount("reader3", PasswordEncoder.encode("secret3"), "reader3");
        Activity login = TestSupport.start(asked);
        ((EditText) login.findViewById(R.id.et_username)).setText("reader3");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret3");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.runUntil(login::isFinishing);
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // once the row shows the follow, tapping it opens the we-media's own page
        Intent[] page = new Intent[1];
        TestSupport.runUntil(() -> {
            TestSupport.layout(list);
            View followed = row(list, "Kitchen Helper");
            if (!"已关注".contentEquals(((TextView) followed.findViewById(R.id.text_fouse)).getText())) {
                return false;
            }
            while (TestSupport.nextIntent() != null) {
            }
            followed.performClick();
            page[0] = TestSupport.nextIntent();
            return true;
        });
        assertEquals("9001", server.lastRequest("/ec/bbs/app/v1/bbsRels.htm").param("toId"));
        assertEquals(UserFileActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals("9001", page[0].getStringExtra("toldId"));
    }

    /** The find tab's first featured subscription, opened, once its articles show. */
    private Activity featuredSubscription() {
        Activity main = findTab();
        TestSupport.runUntil(() -> TestSupport.shows(main, "Quick Dinners"));
        RecyclerView featured = (RecyclerView) main.findViewById(R.id.jinxuan_recyclerView);
        TestSupport.layout(featured);
        featured.getChildAt(0).findViewById(R.id.img_jinxuan).performClick();
        Activity detail = TestSupport.next();
        assertEquals(SubscribeDetailActivity.class, detail.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(detail, "Quick dinners for busy weeknights"));
        return detail;
    }

    @Test
    public void aSubscriptionsArticleOpensItsOwnTopic() {
        Activity detail = featuredSubscription();
        ListView list = ((PagingListViewLayout) detail.findViewById(R.id.page_list_view)).getListView();
        View row = find(list, "Quick dinners for busy weeknights");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity topic = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(topic, "Quick dinners for busy weeknights"));
    }

    @Test
    public void aFeaturedSubscriptionAsksForALoginThenIsSubscribedAndListedAsMine() {
        Activity detail = featuredSubscription();

        detail.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
        assertNull(server.lastRequest("/ec/bbs/app/v170/bbsSubscribes.htm"));

        TestSupport.login("reader1", "secret1");
        detail.findViewById(R.id.btn_subscribe).performClick();
        TextView button = (TextView) detail.findViewById(R.id.btn_subscribe);
        TestSupport.runUntil(() -> detail.getString(R.string.subscribed).contentEquals(button.getText()));
        assertEquals("add", server.lastRequest("/ec/bbs/app/v170/bbsSubscribes.htm").param("type"));

        Activity mine = TestSupport.start(new Intent(detail, SubscribeActivity.class));
        TestSupport.runUntil(() -> {
            TestSupport.layout(mine.findViewById(R.id.subcribe_list));
            return find(mine.findViewById(R.id.subcribe_list), "Quick Dinners") != null;
        });
    }

    @Test
    public void aCategorysPageSubscribesAnAccountOnceLoggedIn() {
        TestSupport.login("reader2", "secret2");
        Activity more = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MoreSubscribeActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(more, "Food"));
        TestSupport.runUntil(() -> {
            TestSupport.layout(more.findViewById(R.id.re_content));
            return more.findViewById(R.id.tv_more) != null;
        });
        more.findViewById(R.id.tv_more).performClick();
        Intent select = TestSupport.nextIntent();
        assertEquals(SelectMoreActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("61", select.getStringExtra("classifyId"));

        Activity page = TestSupport.start(select);
        TestSupport.runUntil(() -> {
            TestSupport.layout(page.findViewById(R.id.ll_more_container));
            return find(page.findViewById(R.id.ll_more_container), "Baking Basics") != null;
        });
        View item = (View) find(page.findViewById(R.id.ll_more_container), "Baking Basics").getParent();
        while (item.findViewById(R.id.re_click) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.re_click).performClick();
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v170/bbsSubscribes.htm") != null);
        assertEquals("205", server.lastRequest("/ec/bbs/app/v170/bbsSubscribes.htm").param("subscribeId"));
        assertEquals("add", server.lastRequest("/ec/bbs/app/v170/bbsSubscribes.htm").param("type"));
    }
}
