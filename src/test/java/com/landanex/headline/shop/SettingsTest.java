package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.Backend;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.personalcenter.ShopMallActivity;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.ui.more.AboutActivity;
import com.landanex.shop.ui.more.MoreActivity;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.shop.ui.more.UpdatePasswordActivity;
import com.landanex.shop.ui.usercentre.personal.PersonalDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The shop's settings, opened from the user-centre tab of the shop. */
    private Activity settingsFromTheUserTab() {
        IBinder binder = Robolectric.buildService(FloatService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, FloatService.class), binder);
        ActivityController<ShopMallActivity> controller = Robolectric.buildActivity(ShopMallActivity.class,
                new Intent(context, ShopMallActivity.class)).setup();
        ShopMallActivity mall = controller.get();
        controller.newIntent(new Intent(context, ShopMallActivity.class).putExtra("selectIndex", "2"));
        TestSupport.runUntil(() -> TestSupport.shows(mall, mall.getString(R.string.user_row_settings)));
        mall.findViewById(R.id.user_settings).performClick();
        Intent more = TestSupport.nextIntent();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        return TestSupport.start(more);
    }

    private static void pickFirst() {
        TestSupport.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        TestSupport.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog || !dialog.isShowing());
    }

    private static Backend.Account account(Context context) {
        return TestSupport.server().backend().account(PrefsHelper.getInstance(context).getString("sid"));
    }

    @Test
    public void thePasswordChangedInTheSettingsIsTheAccountsNewPassword() {
        TestSupport.server();
        TestSupport.login("13800000071", "secret1");
        Activity more = settingsFromTheUserTab();
        more.findViewById(R.id.re_fore).performClick();
        Activity update = TestSupport.next();
        assertEquals(UpdatePasswordActivity.class, update.getClass());

        ((EditText) update.findViewById(R.id.et_old_pwd)).setText("secret1");
        ((EditText) update.findViewById(R.id.et_new_pwd1)).setText("secret2");
        ((EditText) update.findViewById(R.id.et_new_pwd2)).setText("secret2");
        // the user reads the code off the picture that the screen drew
        ((EditText) update.findViewById(R.id.iv_show)).setText(ReflectionHelpers.<String>getField(update, "captchaCode"));
        update.findViewById(R.id.btn_update_password).performClick();

        TestSupport.runUntil(update::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PasswordEncoder.encode("secret2"), account(update).password);
    }

    @Test
    public void logOutInTheSettingsEndsTheSession() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000072", "secret1");
        String sid = PrefsHelper.getInstance(context).getString("sid");
        Activity more = settingsFromTheUserTab();
        more.findViewById(R.id.btn_more_exit).performClick();

        TestSupport.runUntil(more::isFinishing);
        assertEquals(sid, server.lastRequest("/biz/ou/v1/members/action/logout.htm").param("sid"));
        assertNull(server.backend().account(sid));
        assertEquals("", PrefsHelper.getInstance(context).getString("sid"));
        assertNull(new AccountHelper(context).getMember());
    }

    @Test
    public void thePersonalDataSavedHoldTheNameBirthdayAndRegionPicked() {
        TestSupport.server();
        TestSupport.login("13800000073", "secret1");
        Activity more = settingsFromTheUserTab();
        more.findViewById(R.id.re_usemessage).performClick();
        Activity personal = TestSupport.next();
        assertEquals(PersonalDataActivity.class, personal.getClass());
        TestSupport.runUntil(() -> TestSupport.shows(personal, "13800000073"));

        ((EditText) personal.findViewById(R.id.nicknameEdit)).setText("小林");
        personal.findViewById(R.id.birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(personal, "1990-03-07"));

        personal.findViewById(R.id.where).performClick();
        pickFirst();
        pickFirst();
        pickFirst();
        assertTrue(TestSupport.shows(personal, "广东省 广州市 天河区"));

        personal.findViewById(R.id.btn_submit).performClick();
        TestSupport.runUntil(personal::isFinishing);
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        Backend.Account account = account(personal);
        assertEquals("小林", account.member.get("partyName"));
        assertEquals(1990, account.member.get("memberYear"));
        assertEquals(3, account.member.get("memberMonth"));
        assertEquals("440106", account.member.get("memberDistrict"));
        assertEquals("小林", new AccountHelper(context).getMember().getPartyName());
    }

    @Test
    public void aNicknameSavedAloneIsTheAccountsNewName() {
        TestSupport.server();
        TestSupport.login("13800000075", "secret1");
        Activity personal = TestSupport.start(new Intent(context, PersonalDataActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(personal, "13800000075"));
        ((EditText) personal.findViewById(R.id.nicknameEdit)).setText("小周");
        personal.findViewById(R.id.btn_submit).performClick();

        TestSupport.runUntil(personal::isFinishing);
        assertEquals("小周", account(personal).member.get("partyName"));
    }

    @Test
    public void aWrongOldPasswordLeavesThePasswordAsItWas() {
        TestSupport.server();
        TestSupport.login("13800000074", "secret1");
        Activity update = TestSupport.start(new Intent(context, UpdatePasswordActivity.class));
        ((EditText) update.findViewById(R.id.et_old_pwd)).setText("secret9");
        ((EditText) update.findViewById(R.id.et_new_pwd1)).setText("secret2");
        ((EditText) update.findViewById(R.id.et_new_pwd2)).setText("secret2");
        ((EditText) update.findViewById(R.id.iv_show)).setText(ReflectionHelpers.<String>getField(update, "captchaCode"));
        update.findViewById(R.id.btn_update_password).performClick();

        TestSupport.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(update.isFinishing());
        assertEquals(PasswordEncoder.encode("secret1"), account(update).password);
    }

    @Test
    public void withoutLogInTheSettingsClearTheCacheFindNoNewerVersionAndShowAbout() throws Exception {
        TestSupport.server();
        Activity more = TestSupport.start(new Intent(context, MoreActivity.class));
        assertEquals(View.GONE, more.findViewById(R.id.btn_more_exit).getVisibility());

        java.io.File cached = new java.io.File(AppFileUtil.getCacheDir(), "picture.jpg");
        assertTrue(cached.createNewFile());
        more.findViewById(R.id.rl_more_cache).performClick();
        assertEquals(context.getString(R.string.more_label_cache_success), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        more.findViewById(R.id.rl_more_update).performClick();
        TestSupport.runUntil(() -> "已经是最新版了！".equals(ShadowToast.getTextOfLatestToast()));

        more.findViewById(R.id.rl_more_about).performClick();
        Activity about = TestSupport.next();
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(TestSupport.shows(about, "Nimbus当前版本：V1.0"));
    }
}
