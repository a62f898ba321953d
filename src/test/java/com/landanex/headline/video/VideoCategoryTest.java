package com.landanex.headline.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.ui.strategy.CategaryActivity;
import com.landanex.headline.ui.strategy.CategaryFirstStageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class VideoCategoryTest {

    static {
        TestSupport.server();
    }

    /** A category as videoForums.htm answers it. */
    static VideoForum forum(String json) {
        return new Gson().fromJson(json, VideoForum.class);
    }

    /** The intent CategoryAdapter sends for a category tile. */
    static Intent categoryIntent(Class<?> screen, VideoForum categary) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("categary", categary);
    }

    @Test
    public void aCategoryListsTheTopicsOfEachChannelInItsStrip() {
        VideoForum home = forum("{key:'homeLife',name:'Home life',subs:[{key:'cooking',name:'Cooking'},{key:'travel',name:'Travel'}]}");
        Activity category = TestSupport.start(categoryIntent(CategaryActivity.class, home));

        assertTrue(TestSupport.shows(category, "Home life"));
        TestSupport.runUntil(() -> TestSupport.shows(category, "Five-minute tomato egg noodles"));
        assertTrue(TestSupport.server().requests().stream().anyMatch(r -> r.path.endsWith("/findByForumKey.htm") && "cooking".equals(r.param("forumKey"))));

        VideoDetailTest.click(category, "Travel");
        TestSupport.runUntil(() -> TestSupport.shows(category, "A weekend by the lake"));
    }

    @Test
    public void aRotatedCategoryStillShowsOneChannelPager() {
        VideoForum home = forum("{key:'homeLife',name:'Home life',subs:[{key:'cooking',name:'Cooking'},{key:'travel',name:'Travel'}]}");
        ActivityController<CategaryActivity> screen = Robolectric.buildActivity(CategaryActivity.class, categoryIntent(CategaryActivity.class, home)).setup();
        TestSupport.runUntil(() -> TestSupport.shows(screen.get(), "Five-minute tomato egg noodles"));

        screen.recreate();
        CategaryActivity category = screen.get();
        TestSupport.runUntil(() -> TestSupport.shows(category, "Five-minute tomato egg noodles"));
        assertEquals(1, category.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content_frame).count());
    }

    @Test
    public void aFirstStageCategoryOfWeMediaListsTheirVideos() {
        Activity category = TestSupport.start(categoryIntent(CategaryFirstStageActivity.class, forum("{key:'videoMediaer',name:'Video makers',hasVideoTopic:'Y'}")));

        assertTrue(TestSupport.shows(category, "Video makers"));
        TestSupport.runUntil(() -> TestSupport.shows(category, "Five-minute tomato egg noodles"));
        assertEquals("darenzhuanlan", TestSupport.server().lastRequest("/ec/bbs/app/v170/bbsHeadLine.htm").param("key"));
    }
}
