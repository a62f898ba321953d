package com.landanex.headline.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.ui.personalcenter.MyTagFragmentActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.photo.PhotoEditActivity;
import com.landanex.headline.ui.photo.PostActivity;
import com.landanex.headline.ui.serach.TagAggregationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoPostTest {

    /** A picture as the clip view leaves it on the phone. */
    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4});
        out.close();
        return file.getAbsolutePath();
    }

    /** Starts the activity that the screen asked for with a result, lets the step run, and hands the result back. */
    static void forResult(Activity caller, Class<?> expected, Step step) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(expected.getName(), request.intent.getComponent().getClassName());
        Activity callee = TestSupport.start(parcelled(request.intent));
        step.run(callee);
        TestSupport.runUntil(callee::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), parcelled(shadowOf(callee).getResultIntent()));
        TestSupport.runUntil(() -> true);
    }

    /** The intent as another activity gets it on a phone: its extras copied through a Parcel. */
    static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    interface Step {
        void run(Activity activity) throws Exception;
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Logs in and posts a picture of the clip view tagged "Sunny window" on it and "Kitchen" on the post, as a user does. */
    static void postPhoto(String loginName) throws Exception {
        TestSupport.login(loginName, "secret21");
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture("clip_1.jpg"));

        // the clip view hands its pictures to the edit screen
        Intent clipped = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class);
        clipped.putExtra("path", paths);
        Activity edit = TestSupport.start(clipped);
        TestSupport.runUntil(() -> true);
        tap(edit.findViewById(R.id.nice_tag_parent), 100, 120);
        edit.findViewById(R.id.btn_tag_entry).performClick();
        forResult(edit, com.landanex.headline.ui.photo.TagInputActivity.class, input -> {
            EditText name = input.findViewById(R.id.searchEdit);
            name.setText("Sunny window");
            name.onEditorAction(0);
        });
        TestSupport.runUntil(() -> ((android.view.ViewGroup) edit.findViewById(R.id.nice_tag_parent)).getChildCount() == 1);
        edit.findViewById(R.id.topRightButton).performClick();

        Activity post = TestSupport.next();
        assertTrue(post instanceof PostActivity);
        post.findViewById(R.id.rl_post_tag).performClick();
        forResult(post, com.landanex.headline.ui.serach.AddTagActivity.class, addTag -> {
            ((EditText) addTag.findViewById(R.id.searchEdit)).setText("Kitch");
            ListView results = addTag.findViewById(R.id.searchList);
            TestSupport.runUntil(() -> results.getVisibility() == View.VISIBLE && results.getHeaderViewsCount() == 0 && results.getAdapter().getCount() == 1);
            results.performItemClick(null, 0, 0);
            addTag.findViewById(R.id.search_cancel).performClick();
        });
        assertEquals("Kitchen", ((TextView) post.findViewById(R.id.tag)).getText().toString());
        ((EditText) post.findViewById(R.id.editText)).setText("Sunny corner by the sink");
        post.findViewById(R.id.topRightLayout).performClick();
        TestSupport.runUntil(post::isFinishing);
    }

    @Test
    public void aTaggedPhotoPostIsSentAndListedOnItsTagPage() throws Exception {
        StubServer server = TestSupport.server();
        postPhoto("13800000021");
        StubServer.Request sent = server.lastRequest("/ec/bbs/app/v2/topicSaveOrUpdate.htm");
        assertTrue(sent.param("tabs").contains("\"tabValue\":\"Kitchen\""));
        assertTrue(sent.param("imgs").contains("http://img.newsapp.example/GI_tag_clip_1.jpg"));

        // the tag row of the detail opens the tag page
        Intent tagPage = new Intent(RuntimeEnvironment.getApplication(), TagAggregationActivity.class);
        tagPage.putExtra("value", "Kitchen");
        tagPage.putExtra("valueId", "701");
        Activity tag = TestSupport.start(tagPage);
        TestSupport.runUntil(() -> {
            // the tag's picture fills the small screen: the rows below it are laid out on a tall one
            View grid = ((PullToRefreshRecyclerView) tag.findViewById(R.id.pull_gridView)).getRefreshableView();
            TestSupport.layout(grid);
            return TestSupport.shows(tag, "Sunny corner by the sink");
        });
    }

    @Test
    public void myTagsAndMyPageCountAndListThePhotoPost() throws Exception {
        postPhoto("13800000022");
        String me = new MemberViewDao(RuntimeEnvironment.getApplication()).find().getPartyId();
        // the Me tab's tags entry, second page: the tags of my photo posts with their pictures
        Activity tags = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyTagFragmentActivity.class).putExtra("memberId", me));
        TestSupport.runUntil(() -> TestSupport.shows(tags, "#Kitchen")
                && TestSupport.shows(tags, tags.getString(R.string.suipai_count, "1")));
        // my page counts the photo and lists it below its header as a photo post
        Activity page = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), UserFileActivity.class).putExtra("toldId", me));
        TestSupport.runUntil(() -> "1".equals(((TextView) page.findViewById(R.id.text_photo)).getText().toString()));
        ListView photos = ((PagingListViewLayout) page.findViewById(R.id.user_list)).getListView();
        TestSupport.runUntil(() -> {
            TestSupport.layout(photos);
            return TestSupport.shows(page, "随手拍");
        });
    }
}
