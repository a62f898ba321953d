package com.landanex.headline.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.strategy.StrategyView;
import com.landanex.headline.ui.photo.PhotoBrowserActivity;
import com.landanex.headline.ui.strategy.StrategyEditActivity;
import com.landanex.headline.ui.strategy.StrategyPostActivity;
import com.landanex.headline.ui.strategy.StrategyPreviewActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StrategyWriteTest {

    private File draft;

    @Before
    public void setUp() {
        TestSupport.server();
        draft = new File(RuntimeEnvironment.getApplication().getCacheDir() + "/draft/stragey_draft.dat");
        draft.delete();
    }

    private static Activity editor() {
        return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), StrategyEditActivity.class));
    }

    /** Picks photos in the photo browser that the editor opens, and hands its result back. */
    private static void pickPhotos(Activity editor, String... photos) {
        Intent browser = TestSupport.nextIntent();
        assertEquals(PhotoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("xiegonglue", browser.getStringExtra("type"));
        Intent result = new Intent().putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(photos)));
        shadowOf(editor).receiveResult(browser, Activity.RESULT_OK, result);
    }

    @Test
    public void aStrategyIsWrittenSavedAsDraftPreviewedAndOpenedForPosting() throws Exception {
        Activity editor = editor();
        ((EditText) editor.findViewById(R.id.edt_title)).setText("Descaling a kettle");
        editor.findViewById(R.id.ly_add_image).performClick();
        pickPhotos(editor, "/sdcard/DCIM/kettle.jpg", "/sdcard/DCIM/vinegar.jpg");
        LinearLayout paragraphs = (LinearLayout) editor.findViewById(R.id.ly_content);
        assertEquals(1, paragraphs.getChildCount());
        EditText text = (EditText) paragraphs.getChildAt(0).findViewById(R.id.edit_content);
        text.setText("Boil vinegar and water.");
        // a full paragraph hides its add-image button
        assertFalse(paragraphs.getChildAt(0).findViewById(R.id.ly_add_image).isShown());

        editor.findViewById(R.id.tv_save_draft).performClick();
        String saved = FileUtils.readFileToString(draft, "UTF-8");
        assertTrue(saved, saved.contains("Descaling a kettle") && saved.contains("/sdcard/DCIM/kettle.jpg,/sdcard/DCIM/vinegar.jpg"));

        editor.findViewById(R.id.tv_next_step).performClick();
        Activity preview = TestSupport.next();
        assertEquals(StrategyPreviewActivity.class, preview.getClass());
        assertTrue(TestSupport.shows(preview, "Descaling a kettle"));
        assertTrue(TestSupport.shows(preview, "Boil vinegar and water."));
        LinearLayout shown = (LinearLayout) preview.findViewById(R.id.ly_content);
        assertEquals(2, ((LinearLayout) shown.getChildAt(0).findViewById(R.id.ly_image)).getChildCount());

        preview.findViewById(R.id.tv_next_step).performClick();
        Intent post = TestSupport.nextIntent();
        assertEquals(StrategyPostActivity.class.getName(), post.getComponent().getClassName());
        StrategyView view = (StrategyView) post.getSerializableExtra("StrategyView");
        assertEquals("Boil vinegar and water.", view.getContents().get(0).getContent());
        Activity poster = TestSupport.start(post);
        assertTrue(TestSupport.shows(poster, poster.getString(R.string.publish)));
    }

    @Test
    public void aSavedDraftIsOfferedAgainAndLeavingUnchangedAsksNothing() {
        Activity first = editor();
        ((EditText) first.findViewById(R.id.edt_title)).setText("Cleaning the filter");
        first.findViewById(R.id.ly_add_image).performClick();
        pickPhotos(first, "/sdcard/DCIM/filter.jpg");
        first.findViewById(R.id.tv_save_draft).performClick();
        assertTrue(draft.exists());

        Activity second = editor();
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(resume.isShowing());
        resume.findViewById(R.id.dialogRightBtn).performClick();
        assertEquals("Cleaning the filter", ((EditText) second.findViewById(R.id.edt_title)).getText().toString());
        LinearLayout paragraphs = (LinearLayout) second.findViewById(R.id.ly_content);
        assertEquals(1, ((LinearLayout) paragraphs.getChildAt(0).findViewById(R.id.ly_image)).getChildCount());

        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void anEmptyStrategyGoesNowhereAndAChangedOneAsksToSave() throws Exception {
        Activity editor = editor();
        editor.findViewById(R.id.tv_next_step).performClick();
        assertNull(TestSupport.nextIntent());

        ((EditText) editor.findViewById(R.id.edt_title)).setText("Half written");
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialogRightBtn).performClick();
        assertTrue(editor.isFinishing());
        assertNotNull(FileUtils.readFileToString(draft, "UTF-8"));
        assertTrue(FileUtils.readFileToString(draft, "UTF-8").contains("Half written"));
    }
}
