package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.shop.ui.usercentre.attention.AttentionFansActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttentionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aMemberFollowedIsOnTheAttentionPageAndNotAmongTheFans() {
        TestSupport.server();
        TestSupport.login("13800000091", "secret1");
        Activity page = TestSupport.start(new Intent(context, UserFileActivity.class).putExtra("toldId", "9102"));
        TestSupport.runUntil(() -> "+关注".equals(((TextView) page.findViewById(R.id.text_fouse)).getText().toString()));
        page.findViewById(R.id.text_fouse).performClick();
        TestSupport.runUntil(() -> "已关注".equals(((TextView) page.findViewById(R.id.text_fouse)).getText().toString()));

        Activity attention = TestSupport.start(new Intent(context, AttentionFansActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(attention, "Weekend Cook"));
        ViewPager pager = (ViewPager) attention.findViewById(R.id.attention_viewpager);
        assertEquals(0, pager.getCurrentItem());

        attention.findViewById(R.id.ll_fans).performClick();
        TestSupport.runUntil(() -> pager.getCurrentItem() == 1);
        // both pages: the attention page lists the member followed, the fans page nobody
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            assertEquals(list.getAdapter() instanceof com.landanex.headline.adapter3.FansAdapter ? 0 : 1, list.getCount());
        }
        assertEquals(context.getResources().getColor(R.color.red), ((TextView) attention.findViewById(R.id.text_fans)).getCurrentTextColor());
    }
}
