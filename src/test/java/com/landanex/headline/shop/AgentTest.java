package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.shop.ui.homepage.agent.AgentMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAgentPagesTabsLoadTheCampaignsTheirGiftsAndTheSuggestion() {
        TestSupport.server();
        Activity agent = TestSupport.start(new Intent(context, AgentMainActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(agent, "代言颈部按摩仪"));
        assertTrue(TestSupport.shows(agent, "代言空气净化器"));
        ViewPager pager = agent.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());

        agent.findViewById(R.id.share_to_gift_layout).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(agent, "代言颈部按摩仪：颈枕一个"));
        assertTrue(agent.findViewById(R.id.share_to_gift_layout).isSelected());

        agent.findViewById(R.id.dyr_suggestion_layout).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(agent, agent.getString(R.string.agent_take_photo)));
        assertTrue(agent.findViewById(R.id.dyr_suggestion_layout).isSelected());
    }
}
