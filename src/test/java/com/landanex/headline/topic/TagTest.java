package com.landanex.headline.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.personalcenter.TagFocusedUserActivity;
import com.landanex.headline.ui.personalcenter.TagShareUserActivity;
import com.landanex.headline.ui.serach.TagAggregationActivity;
import com.landanex.headline.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagTest {

    @Test
    public void aFollowedTagListsItsFollowerAndCanBeLeftAgain() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000051", "secret51");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TagAggregationActivity.class);
        open.putExtra("value", "Balcony garden");
        open.putExtra("valueId", "702");
        Activity tag = TestSupport.start(open);
        TextView follow = tag.findViewById(R.id.focus);
        TestSupport.runUntil(() -> "关注".contentEquals(follow.getText()));

        follow.performClick();
        TestSupport.runUntil(() -> "已关注".contentEquals(follow.getText())
                && "1".contentEquals(((TextView) tag.findViewById(R.id.tv_focus_count)).getText()));
        assertEquals("", server.lastRequest("/ec/tab/v1/bbsTabValues.htm").param("operate"));

        Intent followers = new Intent(RuntimeEnvironment.getApplication(), TagFocusedUserActivity.class);
        followers.putExtra("tabValue", "Balcony garden");
        Activity list = TestSupport.start(followers);
        TestSupport.runUntil(() -> TestSupport.shows(list, DensityUtils.formatNickname("13800000051")));

        follow.performClick();
        TestSupport.runUntil(() -> "关注".contentEquals(follow.getText())
                && "0".contentEquals(((TextView) tag.findViewById(R.id.tv_focus_count)).getText()));
        assertEquals("delete", server.lastRequest("/ec/tab/v1/bbsTabValues.htm").param("operate"));

        // the people row opens those who shared pictures with the tag
        tag.findViewById(R.id.rl_focus_user).performClick();
        Intent sharers = TestSupport.nextIntent();
        assertEquals(TagShareUserActivity.class.getName(), sharers.getComponent().getClassName());
        TestSupport.start(sharers);
        TestSupport.runUntil(() -> server.lastRequest("/ec/bbs/app/v1/listShareTabMembers.htm") != null);
        assertEquals("Balcony garden", server.lastRequest("/ec/bbs/app/v1/listShareTabMembers.htm").param("tabValue"));
    }
}
