package com.landanex.headline.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.common.slideshow.BannerView;
import com.landanex.headline.ui.daren.NoteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static BannerView banner(View view) {
        if (view instanceof BannerView) {
            return (BannerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                BannerView found = banner(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTappedBannerOpensTheTopicItNames() {
        TestSupport.server();
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_community).performClick();
        TestSupport.runUntil(() -> banner(main.getWindow().getDecorView()) != null
                && banner(main.getWindow().getDecorView()).getAdapter().getCount() > 0);
        BannerView banner = banner(main.getWindow().getDecorView());
        TestSupport.layout(banner);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.adv_pager);
        View page = pager.getChildAt(0);
        page.performClick();
        Intent topic = TestSupport.nextIntent();
        assertEquals(NoteDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("301", topic.getStringExtra("topicId"));
    }
}
