package com.landanex.headline.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.TopicDao;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.video.qupai.QupaiVideoInfo;
import com.landanex.headline.ui.personalcenter.MyVideoActivity;
import com.landanex.headline.ui.video.qupai.RecordPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecordPublishTest {

    static {
        TestSupport.server();
    }

    /** The publish screen as the recorder hands over a finished recording (a video file and its covers). */
    static ActivityController<RecordPublishActivity> publishScreen() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "record.mp4");
        File cover = new File(dir, "cover0.jpg");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPublishActivity.class)
                .putExtra("recordResult", new QupaiVideoInfo(video.getPath(), new String[]{cover.getPath()}))
                .putExtra("description", "video");
        return Robolectric.buildActivity(RecordPublishActivity.class, intent).setup();
    }

    @Test
    public void aRecordingIsUploadedAndItsTopicPublished() throws Exception {
        TestSupport.login("maker1", "secret1");
        Activity publish = publishScreen().get();
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Folding a paper crane");
        ((EditText) publish.findViewById(R.id.edit)).setText("Twelve folds, one square of paper.");
        publish.findViewById(R.id.header).findViewById(R.id.topRightLayout).performClick();

        TestSupport.runUntil(publish::isFinishing);
        StubServer.Request posted = TestSupport.server().lastRequest("/ec/video/v191/videoTopics.htm");
        assertEquals("Folding a paper crane", posted.param("subject"));
        assertEquals("Twelve folds, one square of paper.", posted.param("summary"));
        assertTrue(posted.param("videoUrl").endsWith(".mp4?token=" + com.landanex.headline.ui.video.qupai.QupaiConfig.accessToken));
        String fileId = posted.param("videoUrl").replaceAll(".*/v/(.*)\\.mp4.*", "$1");
        assertEquals(8, com.duanqu.qupai.upload.UploadService.file(fileId)[0].length);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "refresh".equals(i.getAction())));
        assertEquals(null, new TopicDao(app).findByUserAndType(new MemberViewDao(app).find().getUserId(), "video"));
    }

    @Test
    public void aPublishedVideoIsListedInTheMembersVideos() throws Exception {
        TestSupport.login("maker3", "secret3");
        Activity publish = publishScreen().get();
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Tying a bowline");
        ((EditText) publish.findViewById(R.id.edit)).setText("A loop that holds and unties.");
        publish.findViewById(R.id.header).findViewById(R.id.topRightLayout).performClick();
        TestSupport.runUntil(publish::isFinishing);

        // the user page's video count opens the member's videos
        Application app = RuntimeEnvironment.getApplication();
        Activity videos = TestSupport.start(new Intent(app, MyVideoActivity.class).putExtra("memberId", new MemberViewDao(app).find().getPartyId()));
        TestSupport.runUntil(() -> TestSupport.shows(videos, "Tying a bowline"));
    }

    @Test
    public void aFullWidthCommaTypedInTheTitleIsKept() throws Exception {
        Activity publish = publishScreen().get();
        EditText title = (EditText) publish.findViewById(R.id.titleEidt);
        title.setText("折纸鹤");
        title.setSelection(title.length());
        title.getText().insert(title.getSelectionStart(), "，");
        assertEquals("折纸鹤，", title.getText().toString());
    }

    @Test
    public void leavingWithSaveKeepsADraftThatOpensAgain() throws Exception {
        TestSupport.login("maker2", "secret2");
        ActivityController<RecordPublishActivity> screen = publishScreen();
        Activity publish = screen.get();
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Half-done crane");
        publish.findViewById(R.id.header).findViewById(R.id.topBackButtonLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        assertTrue(publish.isFinishing());
        screen.pause();

        Activity draft = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), RecordPublishActivity.class)
                .putExtra("description", "video").putExtra("action", "draft"));
        assertEquals("Half-done crane", ((EditText) draft.findViewById(R.id.titleEidt)).getText().toString());
    }

    @Test
    public void aRecordingIsStillPublishedAfterThePhoneIsTurned() throws Exception {
        TestSupport.login("maker4", "secret4");
        ActivityController<RecordPublishActivity> screen = publishScreen();
        screen.recreate();
        Activity publish = screen.get();
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Folding a paper boat");
        ((EditText) publish.findViewById(R.id.edit)).setText("Seven folds and it floats.");
        publish.findViewById(R.id.header).findViewById(R.id.topRightLayout).performClick();

        TestSupport.runUntil(publish::isFinishing);
        assertEquals("Folding a paper boat", TestSupport.server().lastRequest("/ec/video/v191/videoTopics.htm").param("subject"));
    }

    @Test
    public void aDraftOpenedAndTurnedWithThePhoneIsKeptWhenLeaving() throws Exception {
        TestSupport.login("maker5", "secret5");
        ActivityController<RecordPublishActivity> screen = publishScreen();
        ((EditText) screen.get().findViewById(R.id.titleEidt)).setText("Half-done boat");
        screen.pause();

        Intent draft = new Intent(RuntimeEnvironment.getApplication(), RecordPublishActivity.class)
                .putExtra("description", "video").putExtra("action", "draft");
        Robolectric.buildActivity(RecordPublishActivity.class, draft).setup().recreate().pause();
        assertEquals("Half-done boat", ((EditText) TestSupport.start(draft).findViewById(R.id.titleEidt)).getText().toString());
    }
}
