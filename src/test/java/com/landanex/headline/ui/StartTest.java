package com.landanex.headline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static {
        TestSupport.server();
    }

    @Test
    public void aNewUserGoesThroughTheGuideAndPicksARoleAndInterests() {
        Activity welcome = TestSupport.launch();
        assertEquals(Welcome.class, welcome.getClass());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity guide = TestSupport.next();
        assertEquals(OldUserGuideActivity.class, guide.getClass());

        AdapterView<?> gallery = (AdapterView<?>) guide.findViewById(R.id.gallery);
        gallery.setSelection(3);
        gallery.performItemClick(gallery.getSelectedView(), 3, 3);
        Activity roles = TestSupport.next();
        assertEquals(RoleSelectActivity.class, roles.getClass());

        ViewGroup roleViews = (ViewGroup) roles.findViewById(R.id.roleSelectLayout);
        TestSupport.runUntil(() -> roleViews.getChildCount() == 3);
        roleViews.getChildAt(1).performClick();
        roles.findViewById(R.id.nextStep).performClick();
        RecyclerView interests = (RecyclerView) roles.findViewById(R.id.recyclerview);
        TestSupport.runUntil(() -> interests.getAdapter() != null);
        interests.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        interests.layout(0, 0, 1080, 1920);
        interests.getChildAt(0).performClick();
        roles.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity main = TestSupport.next();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("2", PrefsHelper.getInstance(main).getString("roleId"));
        assertEquals("father", PrefsHelper.getInstance(main).getString("role"));
        TestSupport.runUntil(() -> TestSupport.shows(main, "Five-minute tomato egg noodles"));
    }

    @Test
    public void roleSelectsNextStepWithoutARoleShowsItsToastAndStays() {
        Activity roles = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), RoleSelectActivity.class));
        roles.findViewById(R.id.nextStep).performClick();

        assertEquals("请选择你的角色", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.widget.ViewFlipper) roles.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertNull(TestSupport.nextIntent());
    }

    @Test
    public void aSignedInUserKeepingTheSavedInterestsGoesOnToTheMainTabs() {
        TestSupport.login("keeper", "secret1");
        for (int pass = 0; pass < 2; pass++) {
            while (TestSupport.nextIntent() != null) {
            }
            RoleSelectActivity roles = (RoleSelectActivity) TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), RoleSelectActivity.class));
            ViewGroup roleViews = (ViewGroup) roles.findViewById(R.id.roleSelectLayout);
            TestSupport.runUntil(() -> roleViews.getChildCount() == 3);
            roleViews.getChildAt(1).performClick();
            roles.findViewById(R.id.nextStep).performClick();
            RecyclerView interests = (RecyclerView) roles.findViewById(R.id.recyclerview);
            if (pass == 0) {
                TestSupport.runUntil(() -> interests.getAdapter() != null);
                TestSupport.layout(interests);
                interests.getChildAt(0).performClick();
            } else {
                // the interest saved in the first pass comes back already chosen
                TestSupport.runUntil(() -> roles.memberAdapter != null && roles.memberAdapter.getSelectedMembers().size() == 1);
            }
            roles.findViewById(R.id.submit).performClick();
            TestSupport.runUntil(() -> roles.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = TestSupport.nextIntent();
            assertTrue(next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aSecondStartGoesStraightToTheMainTabs() {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isFirstTime21", false);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("roleId", "2");

        TestSupport.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity main = TestSupport.next();

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        main.findViewById(R.id.tab_community).performClick();
        assertTrue(main.findViewById(R.id.tab_community).isSelected());
        assertEquals(2, ((MainActivity) main).currentTab);
        TestSupport.runUntil(() -> TestSupport.shows(main, "My new kitchen shelves"));
    }
}
