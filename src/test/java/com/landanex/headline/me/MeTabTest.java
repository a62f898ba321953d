package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static {
        TestSupport.server();
    }

    static Activity meTab() {
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_personal).performClick();
        TestSupport.runUntil(() -> main.findViewById(R.id.re_setting) != null);
        return main;
    }

    @Test
    public void theTabShowsTheUsersStatsAfterLogIn() {
        TestSupport.login("tabuser", "secret1");
        Activity main = meTab();
        TestSupport.runUntil(() -> TestSupport.shows(main, "tabuser"));
        TestSupport.runUntil(() -> TestSupport.shows(main, "Welcome to Headline"));
        assertEquals("0", ((TextView) main.findViewById(R.id.text_fansnum)).getText().toString());
    }
}
