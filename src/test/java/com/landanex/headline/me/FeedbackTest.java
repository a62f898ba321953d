package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.personalcenter.feedback.ConversationListActivity;
import com.landanex.headline.ui.personalcenter.feedback.ConvertFeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    static {
        TestSupport.server();
    }

    @Test
    public void theFeedbackRowSaysTheServiceIsNotAvailable() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = MeTabTest.meTab();
        main.findViewById(R.id.re_feedback).performClick();
        Me.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not available"));
    }

    @Test
    public void aWrittenFeedbackJoinsTheConversation() {
        Activity list = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ConversationListActivity.class));
        list.findViewById(R.id.ll_feedback).performClick();
        Intent asked = TestSupport.nextIntent();
        assertEquals(ConvertFeedBackActivity.class.getName(), asked.getComponent().getClassName());
        Me.returnFrom(list, asked, form -> {
            ((EditText) form.findViewById(R.id.ed_content)).setText("Please add a dark mode");
            ((EditText) form.findViewById(R.id.ed_message)).setText("me@example.org");
            form.findViewById(R.id.topRightLayout).performClick();
        });
        Me.until(() -> Me.showsContaining(list, "Please add a dark mode"));
    }
}
