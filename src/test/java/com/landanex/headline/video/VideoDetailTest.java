package com.landanex.headline.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.ui.view.video.VLCVideoView;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    static final String NOODLES = "Five-minute tomato egg noodles";

    /** The main tabs of the latest start. */
    static Activity main;

    static {
        TestSupport.server();
    }

    /** Starts the app as a returning user and taps the home tab's row of this video. */
    static Activity openFromHome(String subject) {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isFirstTime21", false);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("roleId", "2");
        TestSupport.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main = TestSupport.next();
        assertEquals(MainActivity.class, main.getClass());
        TestSupport.runUntil(() -> {
            // a saved list opens at its end: the user scrolls back to the top (rows laid out on a tall screen)
            View list = ((PullToRefreshRecyclerView) main.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
            ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
            TestSupport.layout(list);
            if (find(main.getWindow().getDecorView(), subject) == null) {
                return false;
            }
            click(main, subject);
            return true;
        });
        Intent intent = TestSupport.nextIntent();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.shows(detail, subject));
        return detail;
    }

    /** Clicks the view showing this text, or the nearest parent that takes clicks. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void twoCommentsAddedOnTheDetailBothShowInItsList() {
        TestSupport.login("viewer1", "secret1");
        Activity detail = openFromHome(NOODLES);
        View comments = detail.findViewById(R.id.comment_layout);

        ((EditText) detail.findViewById(R.id.add_comment_edit)).setText("Made these tonight, lovely");
        detail.findViewById(R.id.btn_send).performClick();

        TestSupport.runUntil(() -> find(comments, "Made these tonight, lovely") != null && find(comments, "viewer1") != null);
        assertEquals("Made these tonight, lovely", TestSupport.server().lastRequest("/ec/video/v190/addReviews.htm").param("content"));

        ((EditText) detail.findViewById(R.id.add_comment_edit)).setText("And again for lunch");
        detail.findViewById(R.id.btn_send).performClick();
        TestSupport.runUntil(() -> find(comments, "And again for lunch") != null && find(comments, "Made these tonight, lovely") != null);
    }

    @Test
    public void playingOnAMobileNetworkAsksFirstThenPlaysPausesAndGoesFullScreen() {
        Activity detail = openFromHome(NOODLES);
        VLCVideoView video = (VLCVideoView) detail.findViewById(R.id.video_view);

        detail.findViewById(R.id.iv_play_mask).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dialogRightBtn).performClick();
        TestSupport.runUntil(video::isPlaying);

        detail.findViewById(R.id.mediacontroller_play_pause).performClick();
        TestSupport.runUntil(() -> !video.isPlaying());

        detail.findViewById(R.id.mediacontroller_play_large).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
    }

    @Test
    public void likeFavouriteFollowAndUnfollowTheAuthor() {
        TestSupport.login("viewer2", "secret2");
        Activity detail = openFromHome("A weekend by the lake");
        TextView likes = (TextView) detail.findViewById(R.id.tv_suppport);
        assertEquals("31", likes.getText().toString());

        detail.findViewById(R.id.praise_layout).performClick();
        TestSupport.runUntil(() -> "32".equals(likes.getText().toString()));
        detail.findViewById(R.id.collect_layout).performClick();
        ImageView favourite = (ImageView) detail.findViewById(R.id.iv_collect);
        TestSupport.runUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.deta_shoucz);
        Button follow = (Button) detail.findViewById(R.id.attention_button);
        follow.performClick();
        TestSupport.runUntil(() -> detail.getString(R.string.remove_attention).equals(follow.getText().toString()));

        follow.performClick();
        TestSupport.runUntil(() -> detail.getString(R.string.add_attention_new).equals(follow.getText().toString()));
        assertEquals("102", TestSupport.server().lastRequest("/ec/video/v190/addVideoTopicSupport.htm").param("entityId"));
    }
    @Test
    public void notLoggedInTheCommentBoxSendsTheUserToLogIn() {
        Activity detail = openFromHome(NOODLES);
        TestSupport.server().clearRequests();
        ((EditText) detail.findViewById(R.id.add_comment_edit)).setText("First!");
        detail.findViewById(R.id.btn_send).performClick();

        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("actionNeedLogin", false));
        assertEquals(null, TestSupport.server().lastRequest("/ec/video/v190/addReviews.htm"));
    }

    @Test
    public void sharingToWeChatEndsInTheShareStandInsFailure() {
        Activity detail = openFromHome(NOODLES);
        detail.findViewById(R.id.share).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        board.findViewById(R.id.share_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "com.landanex.headline_share_update".equals(i.getAction())));
    }
}
