package com.landanex.headline.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.landanex.headline.MediaStoreStandIn;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.photo.PhotoBrowserActivity;
import com.landanex.headline.ui.photo.PhotoEditActivity;
import com.landanex.headline.ui.photo.PostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoDraftTest {

    /** The phone's media store, holding the folder of one picture. */
    public static class MediaStoreProvider extends MediaStoreStandIn {
        static String picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File file = new File(picture);
            cursor.addRow(new Object[] {1, "1", file.getParentFile().getName(), file.getName(), picture, 1});
            return cursor;
        }
    }

    @Test
    public void thePhotoBrowsersClipGoesToTheTagScreen() throws Exception {
        MediaStoreProvider.picture = PhotoPostTest.picture("camera_1.jpg");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent browse = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowserActivity.class);
        browse.putExtra("type", "suishoupai");
        Activity browser = TestSupport.start(browse);
        View next = browser.findViewById(R.id.viewPagerContainer).findViewById(R.id.topRightLayout);
        long end = System.currentTimeMillis() + 30000;
        Intent edit = null;
        while (edit == null && System.currentTimeMillis() < end) {
            next.performClick();
            TestSupport.runUntil(() -> true);
            edit = TestSupport.nextIntent();
        }
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList<String> clipped = edit.getStringArrayListExtra("path");
        assertEquals(1, clipped.size());
        assertTrue(new File(clipped.get(0)).exists());
    }

    @Test
    public void aPhotoPostLeftWithSaveIsOfferedAgainInThePhotoBrowser() throws Exception {
        TestSupport.server();
        TestSupport.login("13800000031", "secret31");
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(PhotoPostTest.picture("clip_2.jpg"));
        Intent edited = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class);
        edited.putExtra("path", paths);
        Activity post = TestSupport.start(edited);
        ((EditText) post.findViewById(R.id.editText)).setText("Half-finished shelf");
        post.findViewById(R.id.topBackButtonLayout).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.dialogRightBtn).performClick();
        assertTrue(post.isFinishing());

        // the post screen's add tile opens the photo browser, which offers the draft
        MediaStoreProvider.picture = paths.get(0);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent browse = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowserActivity.class);
        browse.putExtra("type", "suishoupai");
        Activity browser = TestSupport.start(browse);
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(resume.isShowing());
        resume.findViewById(R.id.dialogRightBtn).performClick();

        Activity resumed = TestSupport.next();
        assertTrue(resumed instanceof PostActivity);
        assertEquals("Half-finished shelf", ((EditText) resumed.findViewById(R.id.editText)).getText().toString());
        assertTrue(browser.isFinishing());
    }
}
