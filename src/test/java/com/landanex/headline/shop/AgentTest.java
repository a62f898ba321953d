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

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.landanex.headline.server.StubServer;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.share.ShareBoardDialog;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.landanex.shop.util.AppFileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** The endorse button of the campaign listed first. */
    private static View firstEndorse(Activity agent) {
        ListView list = agent.findViewById(R.id.agent_activity_list);
        TestSupport.runUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0).findViewById(R.id.agent_activity_endorse);
    }

    @Test
    public void anEndorsementAsksForTheLogInFirstAndTheCampaignsReloadWithTheSession() {
        StubServer server = TestSupport.server();
        Activity agent = TestSupport.start(new Intent(context, AgentMainActivity.class));
        firstEndorse(agent).performClick();
        Intent login = TestSupport.nextIntent();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("actionNeedLogin", false));

        TestSupport.login("13800000091", "secret1");
        String sid = PrefsHelper.getInstance(context).getString("sid");
        shadowOf(agent).receiveResult(login, Activity.RESULT_OK, null);
        TestSupport.runUntil(() -> sid.equals(server.lastRequest("/shop/app/v1/cash/activities.htm").param("sid")));

        firstEndorse(agent).performClick();
        assertNull(TestSupport.nextIntent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBoardDialog);
    }

    @Test
    public void aPhotoPickedOnTheSuggestionTabIsKeptSmallerAndShown() throws Exception {
        TestSupport.server();
        Activity agent = TestSupport.start(new Intent(context, AgentMainActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(agent, "代言颈部按摩仪"));
        agent.findViewById(R.id.dyr_suggestion_layout).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(agent, agent.getString(R.string.agent_pick_photo)));
        Button pick = null;
        for (View button : agent.getWindow().getDecorView().getTouchables()) {
            if (button.getId() == R.id.agent_pick_photo) {
                pick = (Button) button;
            }
        }
        pick.performClick();
        Intent asked = TestSupport.nextIntent();
        assertEquals(Intent.ACTION_PICK, asked.getAction());

        File photo = File.createTempFile("photo", ".png");
        Bitmap big = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(agent).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView image = agent.findViewById(R.id.agent_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(600, Math.max(shown.getWidth(), shown.getHeight()));
        String sid = PrefsHelper.getInstance(context).getString("sid");
        assertTrue(new File(AppFileUtil.getImageDirectory(), sid + "_" + photo.getName()).isFile());
    }
}
