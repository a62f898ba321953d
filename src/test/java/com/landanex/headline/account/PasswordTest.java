package com.landanex.headline.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.server.Backend;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.personalcenter.ForgetPasswordActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.MoreActivity;
import com.landanex.headline.ui.personalcenter.UpdatePasswordActivity;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    static {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        AccountSteps.freshPhone();
    }

    @After
    public void tearDown() {
        TestSupport.destroyStarted();
    }

    @Test
    public void aForgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() {
        AccountSteps.registered("13900139000", "oldpass1");
        Activity login = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.forgetpwd).performClick();
        Activity reset = TestSupport.next();
        assertEquals(ForgetPasswordActivity.class, reset.getClass());

        AccountSteps.typeSmsCode(reset, "13900139000", true);
        ((EditText) reset.findViewById(R.id.et_regpwd)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_regpwd2)).setText("newpass1");
        reset.findViewById(R.id.btn_register).performClick();

        TestSupport.runUntil(reset::isFinishing);
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountSteps.logIn("13900139000", "newpass1"));
        assertFalse(AccountSteps.logIn("13900139000", "oldpass1"));
    }

    @Test
    public void changingThePasswordChecksTheOldOneAndAsksToLogInAgain() {
        TestSupport.login("reader11", "oldpass1");
        Activity more = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        more.findViewById(R.id.re_fore).performClick();
        Activity update = TestSupport.next();
        assertEquals(UpdatePasswordActivity.class, update.getClass());

        ((EditText) update.findViewById(R.id.et_old_pwd)).setText("oldpass1");
        ((EditText) update.findViewById(R.id.et_new_pwd1)).setText("newpass1");
        ((EditText) update.findViewById(R.id.et_new_pwd2)).setText("newpass1");
        // the user reads the code off the picture that the screen drew
        ((EditText) update.findViewById(R.id.iv_show)).setText(ReflectionHelpers.<String>getField(update, "captchaCode"));
        update.findViewById(R.id.btn_update_password).performClick();

        TestSupport.runUntil(update::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
        assertEquals("", PrefsHelper.getInstance(update).getString("sid"));
        assertEquals(null, new MemberViewDao(update).find());
        assertTrue(AccountSteps.logIn("reader11", "newpass1"));
        assertFalse(AccountSteps.logIn("reader11", "oldpass1"));
    }

    @Test
    public void aWrongPictureCodeChangesNothing() {
        TestSupport.login("reader12", "oldpass1");
        Activity update = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class));
        ((EditText) update.findViewById(R.id.et_old_pwd)).setText("oldpass1");
        ((EditText) update.findViewById(R.id.et_new_pwd1)).setText("newpass1");
        ((EditText) update.findViewById(R.id.et_new_pwd2)).setText("newpass1");
        ((EditText) update.findViewById(R.id.iv_show)).setText("!!!!");
        update.findViewById(R.id.btn_update_password).performClick();

        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        assertTrue(AccountSteps.logIn("reader12", "oldpass1"));
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheOldOneIsConfirmed() {
        Backend.Account account = AccountSteps.registered("13900139001", "secret1");
        assertTrue(AccountSteps.logIn("13900139001", "secret1"));
        Activity more = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(more, "13900139001"));
        more.findViewById(R.id.re_phone).performClick();
        Activity oldPhone = TestSupport.next();
        assertEquals(ForgetPasswordActivity.class, oldPhone.getClass());
        assertFalse(oldPhone.findViewById(R.id.et_regname).isEnabled());

        AccountSteps.typeSmsCode(oldPhone, "13900139001", false);
        oldPhone.findViewById(R.id.btn_register).performClick();
        TestSupport.runUntil(oldPhone::isFinishing);
        Intent next = TestSupport.nextIntent();
        assertEquals(4, next.getIntExtra("type", 0));
        Activity newPhone = TestSupport.start(next);
        AccountSteps.typeSmsCode(newPhone, "13900139002", false);
        newPhone.findViewById(R.id.btn_register).performClick();

        TestSupport.runUntil(newPhone::isFinishing);
        assertEquals(MainActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
        assertEquals(Integer.valueOf(3), SKGHeadlineApplication.getSelectedTab());
        assertEquals("13900139002", account.member.get("mobile"));
        assertEquals("13900139002", new MemberViewDao(newPhone).find().getMobile());
    }
}
