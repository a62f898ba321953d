package com.landanex.headline.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.personalcenter.AddFriendsActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.serach.UserSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {

    @Test
    public void aUserIsFoundByNameAndOpened() {
        TestSupport.server();
        TestSupport.login("13800000041", "secret41");
        Activity friends = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class));
        friends.findViewById(R.id.search).performClick();
        Activity search = TestSupport.next();
        assertTrue(search instanceof UserSearchActivity);

        ((EditText) search.findViewById(R.id.searchEdit)).setText("Tidy");
        TestSupport.runUntil(() -> TestSupport.shows(search, "Tidy Home"));
        ListView results = search.findViewById(R.id.lv_rec_tag);
        assertEquals(1, results.getCount());
        results.performItemClick(results.getChildAt(0), 0, 0);

        Intent userFile = TestSupport.nextIntent();
        assertEquals(UserFileActivity.class.getName(), userFile.getComponent().getClassName());
        assertEquals("9005", userFile.getStringExtra("toldId"));

        // the member's page shows the member and follows it
        Activity page = TestSupport.start(userFile);
        TestSupport.runUntil(() -> TestSupport.shows(page, "Tidy Home"));
        TextView follow = page.findViewById(R.id.text_fouse);
        follow.performClick();
        TestSupport.runUntil(() -> follow.isShown() && "已关注".contentEquals(follow.getText()));
        assertEquals("9005", TestSupport.server().lastRequest("/ec/bbs/app/v1/bbsRels.htm").param("toId"));
    }
}
