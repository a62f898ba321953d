package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landanex.headline.MediaStoreStandIn;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.ui.LoginActivity;
import com.landanex.shop.ui.homepage.trial.ActDetailActivity;
import com.landanex.shop.ui.homepage.trial.ActImageDetailActivity;
import com.landanex.shop.ui.homepage.trial.MyfreeUserActivity;
import com.landanex.shop.ui.homepage.trial.PublishTrialReportActivity;
import com.landanex.shop.ui.homepage.trial.TrialActivity;
import com.landanex.shop.ui.homepage.trial.TrialIntentActivity;
import com.landanex.shop.ui.homepage.trial.TrialReportActivity;
import com.landanex.shop.ui.homepage.trial.TrialReportDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The phone's media store: a file handed to the camera is scanned into it and given a content address. */
    public static class PhoneMediaStore extends MediaStoreStandIn {
        static final java.util.Map<Uri, String> files = new java.util.HashMap<Uri, String>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }
    }

    private static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        TestSupport.runUntil(() -> (next[0] = TestSupport.nextIntent()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof ListView ? (ListView) view : (ListView) view.findViewById(android.R.id.list);
    }

    private static void tapRow(ListView list, int position) {
        TestSupport.runUntil(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** The trials from the trial screen's first tab: the first one's detail. */
    private Activity firstTrialDetail() {
        Activity trials = TestSupport.start(new Intent(context, TrialActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(trials, "颈部按摩仪免费试用"));
        tapRow((ListView) trials.findViewById(R.id.trial_list), 0);
        Activity detail = TestSupport.start(started(ActDetailActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(detail, "申请试用"));
        return detail;
    }

    /** Applies for the first trial from its detail; the bar then opens the application. */
    private Activity applied() {
        Activity detail = firstTrialDetail();
        detail.findViewById(R.id.trial_join_button).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(detail, "查看我的试用"));
        return detail;
    }

    /** From "my trials" of the trial screen to the first application. */
    private Activity myFirstApplication() {
        Activity trials = TestSupport.start(new Intent(context, TrialActivity.class));
        trials.findViewById(R.id.text_trial_my).performClick();
        Activity mine = TestSupport.start(started(MyfreeUserActivity.class));
        ListView joins = list(mine, R.id.free_listview);
        TestSupport.runUntil(() -> TestSupport.shows(mine, "审核中"));
        TestSupport.runUntil(() -> joins.getChildCount() > 0);
        joins.getChildAt(0).performClick();
        Intent intent = started(TrialIntentActivity.class);
        assertEquals("act01", intent.getStringExtra("actId"));
        Activity application = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.shows(application, "发表试用报告"));
        return application;
    }

    /** Takes a photo with the camera (the stand-in camera writes a picture where it is asked to) on the publish screen. */
    private static void takePhoto(Activity publish) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        publish.findViewById(R.id.addImage).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.dialogRightBtn).performClick();
        Intent camera = TestSupport.nextIntent();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Uri output = camera.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(new File(PhoneMediaStore.files.get(output)))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Writes a report on the application's publish screen, with a photo first when asked, and sends it; the screen closes. */
    private static Activity publishText(Activity application, String text, boolean withPhoto) throws Exception {
        application.findViewById(R.id.publish_report).performClick();
        Intent publishIntent = started(PublishTrialReportActivity.class);
        Activity publish = TestSupport.start(publishIntent);
        if (withPhoto) {
            takePhoto(publish);
        }
        ((EditText) publish.findViewById(R.id.report_content_edit)).setText(text);
        publish.findViewById(R.id.submit_btn).performClick();
        TestSupport.runUntil(publish::isFinishing);
        shadowOf(application).receiveResult(publishIntent, shadowOf(publish).getResultCode(), null);
        return publish;
    }

    @Test
    public void aMemberAppliesForATrialAndFindsItInMyTrials() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000081", "secret1");
        applied();
        assertEquals("act01", server.lastRequest("/shop/app/v1/trial/join.htm").param("actId"));
        Activity application = myFirstApplication();
        assertTrue(TestSupport.shows(application, "颈部按摩仪免费试用"));
        assertTrue(TestSupport.shows(application, "13800000081"));
    }

    @Test
    public void aReportWithAPhotoIsPublishedListedAndShown() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000082", "secret1");
        applied();
        Activity application = myFirstApplication();
        application.findViewById(R.id.publish_report).performClick();
        Intent publishIntent = started(PublishTrialReportActivity.class);
        Activity publish = TestSupport.start(publishIntent);
        takePhoto(publish);
        LinearLayout photos = (LinearLayout) publish.findViewById(R.id.addLayout);
        assertEquals(2, photos.getChildCount());
        ((RatingBar) publish.findViewById(R.id.score_rating_bar)).setRating(4);
        ((EditText) publish.findViewById(R.id.report_content_edit)).setText("按摩力度合适，很舒服");
        publish.findViewById(R.id.submit_btn).performClick();
        TestSupport.runUntil(publish::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        String sent = server.lastRequest("/shop/app/v1/trial/report/publish.htm").param("imgs");
        assertTrue(sent, sent.startsWith("GI_"));

        Activity reports = TestSupport.start(new Intent(context, TrialReportActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(reports, "按摩力度合适，很舒服") || TestSupport.shows(reports, "4分"));
        Activity trials = TestSupport.start(new Intent(context, TrialActivity.class));
        trials.findViewById(R.id.text_trial_report).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(trials, "4分"));
        ListView listed = (ListView) ((FragmentActivity) trials).getSupportFragmentManager().findFragmentByTag("1").getView()
                .findViewById(R.id.trial_list);
        listed.getChildAt(0).performClick();
        Activity detail = TestSupport.start(started(TrialReportDetailActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(detail, "按摩力度合适，很舒服"));
        assertTrue(TestSupport.shows(detail, "颈部按摩仪试用报告"));
        assertTrue(TestSupport.shows(detail, "满意"));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.trial_pro_exp_layout)).getChildCount());
    }

    @Test
    public void thePicturesOfATrialShowWithTheApplicationAndGiveItBack() {
        TestSupport.server();
        TestSupport.login("13800000083", "secret1");
        Activity detail = applied();
        detail.findViewById(R.id.image_text_detail_layout).performClick();
        Intent picturesIntent = started(ActImageDetailActivity.class);
        Activity pictures = TestSupport.start(picturesIntent);
        ListView list = (ListView) pictures.findViewById(R.id.act_image_listview);
        TestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(TestSupport.shows(pictures, "查看我的试用"));
        ((CheckBox) pictures.findViewById(R.id.trial_advise_checkbox)).setChecked(false);
        pictures.onBackPressed();
        assertTrue(pictures.isFinishing());
        Intent back = shadowOf(pictures).getResultIntent();
        assertTrue(back.getBooleanExtra("is_join", false));
        shadowOf(detail).receiveResult(picturesIntent, shadowOf(pictures).getResultCode(), back);
        assertFalse(((CheckBox) detail.findViewById(R.id.trial_advise_checkbox)).isChecked());
        detail.findViewById(R.id.trial_join_button).performClick();
        Intent application = started(TrialIntentActivity.class);
        assertEquals(back.getStringExtra("join_id"), application.getStringExtra("actJoinId"));
    }

    @Test
    public void anEndedTrialCannotBeApplied() {
        TestSupport.server();
        TestSupport.login("13800000084", "secret1");
        Activity trials = TestSupport.start(new Intent(context, TrialActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(trials, "电热水壶免费试用"));
        tapRow((ListView) trials.findViewById(R.id.trial_list), 1);
        Activity detail = TestSupport.start(started(ActDetailActivity.class));
        TestSupport.runUntil(() -> detail.findViewById(R.id.trial_join_button) != null);
        assertTrue(TestSupport.shows(detail, "已结束"));
        assertFalse(detail.findViewById(R.id.trial_join_button).isEnabled());
    }

    @Test
    public void logInComesBeforeAnApplication() {
        StubServer server = TestSupport.server();
        server.clearRequests();
        Activity detail = firstTrialDetail();
        detail.findViewById(R.id.trial_join_button).performClick();
        started(LoginActivity.class);
        assertNull(server.lastRequest("/shop/app/v1/trial/join.htm"));
    }

    @Test
    public void aPublishedReportIsEditedInsteadOfPublishedAgain() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000085", "secret1");
        applied();
        Activity application = myFirstApplication();
        publishText(application, "第一次写的报告", false);
        TestSupport.runUntil(() -> TestSupport.shows(application, "修改试用报告"));
        application.findViewById(R.id.publish_report).performClick();
        Intent editIntent = started(PublishTrialReportActivity.class);
        assertTrue(editIntent.getBooleanExtra("editable", false));
        Activity edit = TestSupport.start(editIntent);
        EditText content = (EditText) edit.findViewById(R.id.report_content_edit);
        assertEquals("第一次写的报告", content.getText().toString());
        content.setText("用了一个月后补充");
        edit.findViewById(R.id.submit_btn).performClick();
        TestSupport.runUntil(edit::isFinishing);
        assertNull(server.lastRequest("/shop/app/v1/trial/report/edit.htm").param("actJoinId"));

        Activity reports = TestSupport.start(new Intent(context, TrialReportActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(reports, "5分"));
        Intent detailIntent = new Intent(context, TrialReportDetailActivity.class)
                .putExtra("reportId", server.lastRequest("/shop/app/v1/trial/report/edit.htm").param("id"));
        Activity detail = TestSupport.start(detailIntent);
        TestSupport.runUntil(() -> TestSupport.shows(detail, "用了一个月后补充"));
    }

    @Test
    public void editingAReportWithAPhotoKeepsThePhoto() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000087", "secret1");
        applied();
        Activity application = myFirstApplication();
        publishText(application, "第一次写的报告", true);
        String photo = server.lastRequest("/shop/app/v1/trial/report/publish.htm").param("imgs");

        TestSupport.runUntil(() -> TestSupport.shows(application, "修改试用报告"));
        application.findViewById(R.id.publish_report).performClick();
        Activity edit = TestSupport.start(started(PublishTrialReportActivity.class));
        TestSupport.runUntil(() -> ((LinearLayout) edit.findViewById(R.id.addLayout)).getChildCount() == 2);
        ((EditText) edit.findViewById(R.id.report_content_edit)).setText("用了一个月后补充");
        edit.findViewById(R.id.submit_btn).performClick();
        TestSupport.runUntil(edit::isFinishing);
        assertEquals(photo, server.lastRequest("/shop/app/v1/trial/report/edit.htm").param("imgs"));
    }

    @Test
    public void aReportWithoutTextIsNotSent() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000086", "secret1");
        applied();
        Activity application = myFirstApplication();
        application.findViewById(R.id.publish_report).performClick();
        Activity publish = TestSupport.start(started(PublishTrialReportActivity.class));
        server.clearRequests();
        ((EditText) publish.findViewById(R.id.report_content_edit)).setText("   ");
        publish.findViewById(R.id.submit_btn).performClick();
        assertEquals("说说你的试用体验", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertNull(server.lastRequest("/shop/app/v1/trial/report/publish.htm"));
    }
}
