package com.landanex.headline.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.personalcenter.MoreActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    static {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        AccountSteps.freshPhone();
    }

    @Test
    public void loggingOutInSettingsEndsTheSessionAndTheMeTabAsksToLogInAgain() {
        TestSupport.login("reader21", "secret1");
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        String sid = prefs.getString("sid");
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_personal).performClick();
        TestSupport.runUntil(() -> !TestSupport.shows(main, main.getString(R.string.person_click_login)));
        main.findViewById(R.id.re_setting).performClick();
        Activity more = TestSupport.next();
        assertEquals(MoreActivity.class, more.getClass());
        assertEquals(View.VISIBLE, more.findViewById(R.id.btn_more_exit).getVisibility());

        more.findViewById(R.id.btn_more_exit).performClick();

        StubServer server = TestSupport.server();
        TestSupport.runUntil(() -> server.lastRequest("/biz/ou/v1/members/action/logout.htm") != null
                && server.backend().account(sid) == null);
        assertEquals(sid, server.lastRequest("/biz/ou/v1/members/action/logout.htm").param("sid"));
        assertEquals("", prefs.getString("sid"));
        assertEquals("", prefs.getString("password"));
        assertNull(new MemberViewDao(more).find());
        TestSupport.runUntil(() -> TestSupport.shows(main, main.getString(R.string.person_click_login)));
    }
}
