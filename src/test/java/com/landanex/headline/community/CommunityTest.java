package com.landanex.headline.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landanex.headline.MediaStoreStandIn;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.community.CommunitySearchActivity;
import com.landanex.headline.ui.community.MyCommunityActivity;
import com.landanex.headline.ui.community.MyCommunityMsgListActivity;
import com.landanex.headline.ui.community.PhotoFolderActivity;
import com.landanex.headline.ui.community.PhotoSelectView;
import com.landanex.headline.ui.community.PublishActivity;
import com.landanex.headline.ui.community.TongChengActivity;
import com.landanex.headline.ui.community.ZongHeActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.community.HotLatestListActivity;
import com.landanex.headline.ui.community.PhotoSelectActivity;
import com.landanex.headline.ui.personalcenter.MyWeMediaActivity;
import com.landanex.headline.ui.personalcenter.mymedia.MyCommunityPublishActivity;
import com.landanex.headline.ui.personalcenter.mymedia.MyMediaPublishActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    static {
        TestSupport.server();
    }

    /** The phone's media store: the albums of the photos it holds, one photo an album. */
    public static class PhoneMedia extends MediaStoreStandIn {
        static final java.util.List<File> photos = new java.util.ArrayList<File>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File photo : photos) {
                cursor.addRow(new Object[]{(long) cursor.getCount() + 1, String.valueOf(cursor.getCount() + 1),
                        photo.getParentFile().getName(), photo.getName(), photo.getPath(), 1});
            }
            return cursor;
        }
    }

    @Before
    public void emptyMediaStore() {
        PhoneMedia.photos.clear();
    }

    private static Activity communityTab() {
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_community).performClick();
        TestSupport.runUntil(() -> main.findViewById(R.id.community_list) != null
                && ((HeaderViewListAdapter) ((PagingListViewLayout) main.findViewById(R.id.community_list)).getListView().getAdapter())
                .getWrappedAdapter().getCount() > 0);
        // the first page comes by the tab's own pull refresh; a refresh asked for during it (a publish) is dropped
        TestSupport.runUntil(() -> !((PagingListViewLayout) main.findViewById(R.id.community_list)).getPullListView().isRefreshing());
        while (TestSupport.nextIntent() != null) {
            // the screens that logging in and the main tabs asked for
        }
        return main;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts a photo in an album of the phone's media store. */
    private static File takePhoto(String album, String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        folder.mkdirs();
        File photo = new File(folder, name);
        Files.copy(Paths.get("src/main/res/drawable/default_pic_bg.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PhoneMedia.photos.add(photo);
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        return photo;
    }

    /** Ticks the one photo that the picker shows and completes the choice. */
    private static void tickOnlyPhoto(Activity picker) {
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.recyclerView);
        TestSupport.runUntil(() -> photos.getAdapter().getItemCount() == 1);
        photos.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 320, 400);
        photos.getChildAt(0).findViewById(R.id.checkbox).performClick();
        ((ViewGroup) picker.findViewById(R.id.bottomLayout)).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
    }

    /** Picks the camera album's photo in the photo picker that the publish screen opened, and hands its answer back. */
    private static void pickPhoto(Activity publish) throws Exception {
        takePhoto("Camera", "shelf.png");
        publish.findViewById(R.id.addMultiPicture).performClick();
        Intent pickIntent = TestSupport.nextIntent();
        assertEquals(PhotoSelectActivity.class.getName(), pickIntent.getComponent().getClassName());
        Activity picker = TestSupport.start(pickIntent);
        tickOnlyPhoto(picker);
        shadowOf(publish).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Chooses a forum and a tab in the publish screen's forum picker. */
    private static void chooseForum(Activity publish, String forum, String tab) {
        publish.findViewById(R.id.module).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.runUntil(() -> withText(popup.getContentView(), forum) != null);
        withText(popup.getContentView(), forum).performClick();
        TestSupport.runUntil(() -> withText(popup.getContentView(), tab) != null);
        withText(popup.getContentView(), tab).performClick();
    }

    @Test
    public void aPostPublishedFromTheTabIsFoundOnItsForumPage() throws Exception {
        TestSupport.login("poster", "secret1");
        Activity main = communityTab();

        main.findViewById(R.id.btn_editor).performClick();
        Activity publish = TestSupport.next();
        assertEquals(MyCommunityPublishActivity.class, publish.getClass());
        chooseForum(publish, "Home Life", "#晒机评测#");
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Painted shelf brackets");
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("Two coats of chalk paint, dried overnight.");
        pickPhoto(publish);
        publish.findViewById(R.id.topRightLayout).performClick();
        TestSupport.runUntil(publish::isFinishing);

        StubServer.Request post = TestSupport.server().lastRequest("/ec/bbs/app/v2/topicSaveOrUpdate.htm");
        assertEquals("homeLife", post.param("key"));
        assertEquals("share", post.param("tagType"));
        String imageUrl = post.param("imgs").replaceAll(".*\"url\":\"([^\"]+)\".*", "$1");
        assertEquals("PUT", TestSupport.server().lastRequest(imageUrl.substring(imageUrl.indexOf('/', 7))).method);
        TestSupport.runUntil(() -> TestSupport.shows(main, "Painted shelf brackets"));

        main.findViewById(R.id.bbsforumLayout1).performClick();
        Activity forum = TestSupport.next();
        assertEquals(HotLatestListActivity.class, forum.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(forum, "Painted shelf brackets"));
    }

    @Test
    public void searchShowsTheTopicsThatNameTheKeyword() {
        Activity main = communityTab();
        main.findViewById(R.id.btn_search).performClick();
        Activity search = TestSupport.next();
        assertEquals(CommunitySearchActivity.class, search.getClass());

        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText("picnic");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        TestSupport.runUntil(() -> TestSupport.shows(search, "Best park for a picnic?"));
        assertTrue(!TestSupport.shows(search, "My new kitchen shelves"));
    }

    @Test
    public void aPostWithoutAPhotoIsRefused() {
        TestSupport.login("nophoto", "secret1");
        Activity main = communityTab();
        main.findViewById(R.id.btn_editor).performClick();
        Activity publish = TestSupport.next();
        chooseForum(publish, "Kitchen", "#讨论求助#");
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Soup pot sizes");
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("Which size of soup pot suits a family of four?");

        publish.findViewById(R.id.topRightLayout).performClick();

        assertTrue(ShadowToast.showedToast(publish.getString(R.string.pictureEmpty)));
        assertNull(TestSupport.server().lastRequest("/ec/bbs/app/v2/topicSaveOrUpdate.htm"));
    }

    @Test
    public void aPostLeftUnsentIsResumedOnTheNextOpen() {
        TestSupport.login("drafter", "secret1");
        Activity main = communityTab();
        main.findViewById(R.id.btn_editor).performClick();
        ActivityController<MyCommunityPublishActivity> controller =
                Robolectric.buildActivity(MyCommunityPublishActivity.class, TestSupport.nextIntent()).setup();
        Activity publish = controller.get();
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Half-written idea");
        publish.findViewById(R.id.header).findViewById(R.id.topBackButtonLayout).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        withText(dialog.getWindow().getDecorView(), publish.getString(R.string.save)).performClick();
        assertTrue(publish.isFinishing());
        controller.pause().stop().destroy();

        main.findViewById(R.id.btn_editor).performClick();
        Intent again = TestSupport.nextIntent();
        assertEquals("draft", again.getStringExtra("action"));
        Activity resumed = TestSupport.start(again);
        assertEquals("Half-written idea", ((EditText) resumed.findViewById(R.id.titleEidt)).getText().toString());
    }

    /** Taps the row of this topic in the community tab's list and opens the topic it asks for. */
    private static Activity openTopic(Activity main, String subject) {
        ListView list = ((PagingListViewLayout) main.findViewById(R.id.community_list)).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof BbsTopicView && subject.equals(((BbsTopicView) list.getItemAtPosition(i)).getSubject())) {
                list.setSelection(i);
            }
        }
        TestSupport.runUntil(() -> withText(list, subject) != null);
        View row = withText(list, subject);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        return openTopic(TestSupport.nextIntent());
    }

    private static Activity openTopic(Intent intent) {
        TestSupport.server().clearRequests();
        Activity detail = TestSupport.start(intent);
        assertEquals(NoteDetailActivity.class, detail.getClass());
        TestSupport.runUntil(() -> TestSupport.server().lastRequest("/ec/bbs/app/v1/listPostsWithReplyPost.htm") != null);
        return detail;
    }

    @Test
    public void aLikeOnACommunityTopicIsSentAndASecondTapWithdrawsIt() {
        TestSupport.login("liker", "secret1");
        Activity main = communityTab();
        Activity detail = openTopic(main, "Best park for a picnic?");
        TextView counts = (TextView) detail.findViewById(R.id.tv_suppport_reply_desc);
        int supports = (Integer) counts.getTag(R.id.tag);

        detail.findViewById(R.id.praise_layout).performClick();
        TestSupport.runUntil(() -> TestSupport.server().lastRequest("/ec/bbs/app/v1/forums/topics/303/support.htm") != null);
        assertEquals(Boolean.TRUE, detail.findViewById(R.id.iv_praise).getTag());
        assertEquals(PrefsHelper.getInstance(detail).getString("sid"),
                TestSupport.server().lastRequest("/ec/bbs/app/v1/forums/topics/303/support.htm").param("sid"));
        TestSupport.server().clearRequests();
        // A second tap counts only once the first one's answer is in, which raises the count shown.
        TestSupport.runUntil(() -> Integer.valueOf(supports + 1).equals(counts.getTag(R.id.tag)));

        detail.findViewById(R.id.praise_layout).performClick();
        TestSupport.runUntil(() -> TestSupport.server().lastRequest("/ec/bbs/app/v1/forums/topics/303/support.htm") != null);
        assertNull(detail.findViewById(R.id.iv_praise).getTag());
    }

    @Test
    public void aLikeWithoutLoggingInOpensTheLogInScreen() {
        Activity main = communityTab();
        Activity detail = openTopic(main, "My new kitchen shelves");

        detail.findViewById(R.id.praise_layout).performClick();

        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
        assertNull(TestSupport.server().lastRequest("/ec/bbs/app/v1/forums/topics/301/support.htm"));
    }

    @Test
    public void myCommunityListsTheFavouritesThisUserKept() {
        TestSupport.login("keeper", "secret1");
        Activity main = communityTab();
        Activity detail = openTopic(main, "Before and after: spring cleaning");
        detail.findViewById(R.id.collect_layout).performClick();
        ImageView collect = (ImageView) detail.findViewById(R.id.iv_collect);
        TestSupport.runUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.tabbar_icon_collection_click);

        Activity mine = TestSupport.start(new Intent(main, MyCommunityActivity.class));
        TestSupport.runUntil(() -> "1".equals(((TextView) ((ViewGroup) mine.findViewById(R.id.rl_favorite)).getChildAt(2)).getText().toString()));
        assertEquals("0", ((TextView) ((ViewGroup) mine.findViewById(R.id.rl_topic)).getChildAt(2)).getText().toString());
        mine.findViewById(R.id.rl_favorite).performClick();
        Activity favourites = TestSupport.next();
        assertEquals(MyCommunityMsgListActivity.class, favourites.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(favourites, "Before and after: spring cleaning"));
        assertTrue(!TestSupport.shows(favourites, "My new kitchen shelves"));
    }

    @Test
    public void allForumsAndCityForumsOpenFromTheTab() {
        Activity main = communityTab();
        main.findViewById(R.id.bbsforumLayout3).performClick();
        Activity city = TestSupport.next();
        assertEquals(TongChengActivity.class, city.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(city, "Riverside") && TestSupport.shows(city, "Forums of the cities our members live in."));

        main.findViewById(R.id.bbsforumLayout2).performClick();
        Activity all = TestSupport.next();
        assertEquals(ZongHeActivity.class, all.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(all, "Kitchen"));
        View kitchen = withText(all.getWindow().getDecorView(), "Kitchen");
        while (!(kitchen.getParent() instanceof RecyclerView)) {
            kitchen = (View) kitchen.getParent();
        }
        kitchen.performClick();
        Activity forum = TestSupport.next();
        assertEquals(HotLatestListActivity.class, forum.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(forum, "Which rice cooker keeps rice warm longest?"));
    }

    @Test
    public void aWeMediaPostIsListedAmongMyTopics() throws Exception {
        TestSupport.login("author", "secret1");
        Activity weMedia = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyWeMediaActivity.class));
        weMedia.findViewById(R.id.topRightLayout).performClick();
        Activity publish = TestSupport.next();
        assertEquals(MyMediaPublishActivity.class, publish.getClass());
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("A week of tidy mornings");
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("Ten minutes each morning kept the whole flat in order.");
        pickPhoto(publish);
        publish.findViewById(R.id.topRightLayout).performClick();
        TestSupport.runUntil(publish::isFinishing);

        Activity mine = TestSupport.start(new Intent(weMedia, MyCommunityActivity.class));
        TestSupport.runUntil(() -> "1".equals(((TextView) ((ViewGroup) mine.findViewById(R.id.rl_topic)).getChildAt(2)).getText().toString()));
        mine.findViewById(R.id.rl_topic).performClick();
        Activity topics = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(topics, "A week of tidy mornings"));
    }

    @Test
    public void aPostFromAForumPageIsAnnouncedThereAndListed() throws Exception {
        TestSupport.login("forumposter", "secret1");
        Activity main = communityTab();
        main.findViewById(R.id.bbsforumLayout1).performClick();
        Activity forum = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(forum, "Rooms, storage and weekend projects."));
        // the first tab's pull refresh must be over: a load asked for (by the publish) during one is dropped
        PagingListViewLayout list = (PagingListViewLayout) forum.findViewById(R.id.page_list_view);
        TestSupport.runUntil(() -> !list.getPullListView().isRefreshing());

        forum.findViewById(R.id.edit).performClick();
        Activity publish = TestSupport.next();
        assertEquals("homeLife", publish.getIntent().getStringExtra("key"));
        publish.findViewById(R.id.module).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.runUntil(() -> withText(popup.getContentView(), "#使用教程#") != null);
        withText(popup.getContentView(), "#使用教程#").performClick();
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Fixing a wobbly shelf");
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("Tighten the wall plugs first, then level the bracket.");
        pickPhoto(publish);
        publish.findViewById(R.id.topRightLayout).performClick();
        TestSupport.runUntil(publish::isFinishing);

        assertEquals("course", TestSupport.server().lastRequest("/ec/bbs/app/v2/topicSaveOrUpdate.htm").param("tagType"));
        TestSupport.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), forum.getString(R.string.public_success)) != null);
        TestSupport.runUntil(() -> TestSupport.shows(forum, "Fixing a wobbly shelf"));
    }

    @Test
    public void thePhotoPickerSwitchesToAnotherAlbum() throws Exception {
        takePhoto("Camera", "shelf.png");
        File cat = takePhoto("Pets", "cat.png");
        TestSupport.login("albums", "secret1");
        Activity main = communityTab();
        main.findViewById(R.id.btn_editor).performClick();
        Activity publish = TestSupport.next();
        publish.findViewById(R.id.addMultiPicture).performClick();
        Activity picker = TestSupport.start(TestSupport.nextIntent());
        assertTrue(TestSupport.shows(picker, "Camera"));

        picker.findViewById(R.id.header).findViewById(R.id.topBackButtonLayout).performClick();
        Intent foldersIntent = TestSupport.nextIntent();
        Activity folders = TestSupport.start(foldersIntent);
        assertEquals(PhotoFolderActivity.class, folders.getClass());
        RecyclerView list = (RecyclerView) folders.findViewById(R.id.recyclerView);
        TestSupport.runUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        TestSupport.runUntil(() -> withText(list, "Pets") != null);
        View pets = withText(list, "Pets");
        while (pets.getParent() != list) {
            pets = (View) pets.getParent();
        }
        pets.performClick();
        assertTrue(folders.isFinishing());
        shadowOf(picker).receiveResult(foldersIntent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        PhotoSelectView album = (PhotoSelectView) ((ViewGroup) picker.findViewById(R.id.relativeLayout)).getChildAt(0);
        TestSupport.runUntil(() -> album.getAll().contains(cat.getPath()));

        tickOnlyPhoto(picker);
        assertEquals(cat.getPath(), shadowOf(picker).getResultIntent().getStringArrayListExtra("select").get(0));
    }

    @Test
    public void theOlderPublishScreenOpensOnItsForumAndAsksForATab() {
        TestSupport.login("older", "secret1");
        Activity publish = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("key", "kitchen").putExtra("keyName", "Kitchen").putExtra("type", 0));
        assertTrue(TestSupport.shows(publish, "Kitchen"));
        ((EditText) publish.findViewById(R.id.titleEidt)).setText("Kettle descaling");
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("Vinegar or citric acid, which one works better?");

        publish.findViewById(R.id.topRightLayout).performClick();

        assertTrue(ShadowToast.showedToast(publish.getString(R.string.communitysignEmpty)));
        assertNull(TestSupport.server().lastRequest("/ec/bbs/app/v2/topicSaveOrUpdate.htm"));
    }

    @Test
    public void aRefreshBroadcastReloadsTheForumPagesFirstTab() {
        Activity forum = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), HotLatestListActivity.class)
                .putExtra("bId", "kitchen").putExtra("bName", "Kitchen").putExtra("from", 0));
        TestSupport.runUntil(() -> TestSupport.shows(forum, "Which rice cooker keeps rice warm longest?"));
        // The first tab's own pull refresh follows its first page; a load asked for while one runs is dropped.
        PagingListViewLayout list = (PagingListViewLayout) forum.findViewById(R.id.page_list_view);
        TestSupport.runUntil(() -> !list.getPullListView().isRefreshing() && !ReflectionHelpers.<Boolean>getField(forum, "loading"));
        TestSupport.server().clearRequests();

        forum.sendBroadcast(new Intent("refresh"));

        TestSupport.runUntil(() -> TestSupport.server().lastRequest("/ec/bbs/v191/weixin/findMaxNewTopicByPage.htm") != null);
        StubServer.Request reload = TestSupport.server().lastRequest("/ec/bbs/v191/weixin/findMaxNewTopicByPage.htm");
        assertEquals("new", reload.param("whereType"));
        assertEquals("kitchen", reload.param("forumKey"));
        TestSupport.runUntil(() -> TestSupport.shows(forum, "Which rice cooker keeps rice warm longest?"));
    }
}
