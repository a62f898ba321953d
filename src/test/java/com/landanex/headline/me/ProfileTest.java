package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.component.PickerView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.ui.personalcenter.AddrSelectActivity;
import com.landanex.headline.ui.personalcenter.EditFileActivity;
import com.landanex.headline.ui.personalcenter.EditNameOrSignActivity;
import com.landanex.headline.ui.personalcenter.MyAttentionActivity;
import com.landanex.headline.ui.personalcenter.MyFansActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static {
        TestSupport.server();
    }

    @Test
    public void editedNameSignatureAndRegionShowWhenTheProfileOpensAgain() {
        TestSupport.login("profuser", "secret1");
        Activity edit = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), EditFileActivity.class));
        Me.until(() -> Me.text(edit, R.id.text_name).equals("profuser"));

        edit.findViewById(R.id.re_name).performClick();
        Me.returnFrom(edit, TestSupport.nextIntent(), name -> {
            ((EditText) name.findViewById(R.id.ed_name1)).setText("Sunny");
            name.findViewById(R.id.topRightLayout).performClick();
        });
        edit.findViewById(R.id.re_sign).performClick();
        Me.returnFrom(edit, TestSupport.nextIntent(), sign -> {
            ((EditText) sign.findViewById(R.id.ed_name)).setText("Tea and books");
            sign.findViewById(R.id.topRightLayout).performClick();
        });
        edit.findViewById(R.id.re_message).performClick();
        Intent asked = TestSupport.nextIntent();
        assertEquals(AddrSelectActivity.class.getName(), asked.getComponent().getClassName());
        Me.returnFrom(edit, asked, addr -> {
            Me.until(() -> Me.text(addr, R.id.tv_region).equals("天河区"));
            addr.findViewById(R.id.btn_confirm).performClick();
        });
        edit.findViewById(R.id.text_save).performClick();
        Me.until(() -> "资料修改成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        Activity again = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), EditFileActivity.class));
        Me.until(() -> Me.text(again, R.id.text_name).equals("Sunny"));
        assertEquals("Tea and books", Me.text(again, R.id.text_sign));
        Me.until(() -> Me.text(again, R.id.text_message).contains("广州市"));
    }

    @Test
    public void theRegionPickerChoosesAnotherProvince() {
        Activity addr = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), AddrSelectActivity.class));
        Me.until(() -> Me.text(addr, R.id.tv_region).equals("天河区"));
        addr.findViewById(R.id.tv_province).performClick();
        ((PickerView<?>) addr.findViewById(R.id.picker_view)).setSelected(1);
        addr.findViewById(R.id.btn_done).performClick();
        Me.until(() -> Me.text(addr, R.id.tv_region).equals("朝阳区"));
        assertEquals("北京市", Me.text(addr, R.id.tv_province));
    }

    @Test
    public void followingAUserFromTheirPageListsThemInMyFollowsAndMeInTheirFans() {
        TestSupport.login("follower", "secret1");
        Activity page = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), UserFileActivity.class)
                .putExtra("toldId", "9102"));
        Me.until(() -> TestSupport.shows(page, "Weekend Cook") && Me.text(page, R.id.text_fouse).equals("+关注"));
        page.findViewById(R.id.text_fouse).performClick();
        Me.until(() -> Me.text(page, R.id.text_fouse).equals("已关注"));
        page.findViewById(R.id.image_psh).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.landanex.headline.utils.share.ShareBoardDialog);

        String me = new MemberViewDao(page).find().getPartyId();
        Activity follows = TestSupport.start(new Intent(page, MyAttentionActivity.class).putExtra("toldId", me));
        Me.until(() -> TestSupport.shows(follows, "Weekend Cook"));
        Activity fans = TestSupport.start(new Intent(page, MyFansActivity.class).putExtra("toldId", "9102"));
        Me.until(() -> TestSupport.shows(fans, "follower"));
    }

    @Test
    public void aGalleryPhotoIsCroppedUploadedAndSavedAsTheAvatar() {
        TestSupport.login("avataruser", "secret1");
        Activity edit = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), EditFileActivity.class));
        Me.until(() -> Me.text(edit, R.id.text_name).equals("avataruser"));
        edit.findViewById(R.id.re_photo).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        Intent pick = TestSupport.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        org.robolectric.Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = TestSupport.nextIntent();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // the screen keeps the uploaded picture's address once the upload is answered
        Me.until(() -> String.valueOf(org.robolectric.util.ReflectionHelpers.<Object>getField(edit, "avatarUrl")).startsWith("http://img.newsapp.example/GI_"));

        edit.findViewById(R.id.text_save).performClick();
        Me.until(() -> "资料修改成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(TestSupport.server().lastRequest(
                "/ec/bbs/app/v1/bbsMemberStats/" + com.landanex.headline.utils.PrefsHelper.getInstance(edit).getString("sid") + ".htm")
                .param("profile")).startsWith("http://img.newsapp.example/GI_"));
    }
}
