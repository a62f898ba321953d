package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.db.dao.PointDefDao;
import com.landanex.headline.ui.personalcenter.duiba.CreditActivity;
import com.landanex.headline.ui.personalcenter.score.MyScoreActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.ui.personalcenter.score.ScoreDetailActivity;
import com.landanex.headline.ui.personalcenter.score.ScoreTaskActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    static {
        TestSupport.server();
    }

    @Test
    public void checkingInOnTheTaskScreenShowsInThePointHistory() {
        TestSupport.login("scorer", "secret1");
        Activity main = MeTabTest.meTab();
        main.findViewById(R.id.re_order).performClick();
        Activity tasks = TestSupport.next();
        assertEquals(ScoreTaskActivity.class, tasks.getClass());
        Me.until(() -> TestSupport.shows(tasks, "Daily check-in"));
        tasks.findViewById(R.id.re_sign).performClick();
        Me.until(() -> Me.text(tasks, R.id.signCount).equals("1天"));

        Activity history = TestSupport.start(new Intent(tasks, MyScoreActivity.class));
        Me.until(() -> TestSupport.shows(history, "签到") && TestSupport.shows(history, "+5"));
    }

    @Test
    public void theDaysFirstLogInEarnsTheLogInTask() {
        TestSupport.login("loginscorer", "secret1");
        Activity history = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyScoreActivity.class));
        Me.until(() -> TestSupport.shows(history, "登录") && TestSupport.shows(history, "+2"));
    }

    @Test
    public void anAwardFromFollowApiShowsInTheHistory() {
        TestSupport.login("awarded", "secret1");
        FollowApi.awardPoint(1);
        Me.until(() -> "N".equals(PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("firstEdit_channel")));
        Activity history = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyScoreActivity.class));
        Me.until(() -> TestSupport.shows(history, "首次频道管理") && TestSupport.shows(history, "+10"));
    }

    @Test
    public void theTaskScreenOpensThePointRulesAndTheMallWithTheStandInsUrl() {
        TestSupport.login("reader2", "secret1");
        Activity tasks = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ScoreTaskActivity.class));
        Me.until(() -> TestSupport.shows(tasks, "Daily check-in"));
        tasks.findViewById(R.id.tv_score_mall).performClick();
        Activity rules = TestSupport.next();
        assertEquals(ScoreDetailActivity.class, rules.getClass());
        Me.until(() -> "point_skg".equals(String.valueOf(TestSupport.server().lastRequest("/ec/bbs/app/v1/taskDetail.htm").param("bizType"))));
        android.webkit.WebView text = (android.webkit.WebView) rules.findViewById(R.id.webview);
        Me.until(() -> Shadows.shadowOf(text).getLastLoadDataWithBaseURL() != null
                && Shadows.shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Points are earned by tasks"));

        tasks.findViewById(R.id.img_banner).performClick();
        Activity mall = TestSupport.next();
        assertEquals(CreditActivity.class, mall.getClass());
        android.webkit.WebView web = (android.webkit.WebView) mall.findViewById(R.id.webview);
        Me.until(() -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).startsWith("http://api.newsapp.example/wap/credit/mall.htm?uid="));
    }

    @Test
    public void advancingATaskRaisesItsRateUntilDoneAndResetClearsTheTasks() throws Exception {
        // a fresh process: the manager holds the application of the test that first asked for it
        java.lang.reflect.Field instance = PointDefManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TestSupport.login("progress", "secret1");
        PointDefDao dao = new PointDefDao(RuntimeEnvironment.getApplication());
        Me.until(() -> dao.findByBizType("get_point_forum") != null);
        PointDefView task = dao.findByBizType("get_point_forum");
        task.setCycleCount(2);
        dao.update(task);

        PointDefManager.getInstance().advanceTaskProgress("get_point_forum");
        assertEquals(0.5f, dao.findByBizType("get_point_forum").getRate(), 0.001f);
        PointDefManager.getInstance().advanceTaskProgress("get_point_forum");
        assertEquals("0", dao.findByBizType("get_point_forum").getStatus());
        PointDefManager.getInstance().advanceTaskProgress("get_point_forum");
        assertEquals(1f, dao.findByBizType("get_point_forum").getRate(), 0.001f);

        PointDefManager.getInstance().reset();
        assertEquals(null, dao.findByBizType("get_point_forum"));
        Me.until(() -> dao.findByBizType("get_point_forum") != null);
        assertEquals(0f, dao.findByBizType("get_point_forum").getRate(), 0.001f);
    }
}
