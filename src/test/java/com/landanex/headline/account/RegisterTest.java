package com.landanex.headline.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.server.AccountBackend;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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

    /** The register screen, opened from the log-in screen's top-right button. */
    private static Activity registerScreen() {
        Activity login = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.topRightLayout).performClick();
        Activity register = TestSupport.next();
        assertEquals(LoginAndRegisterActivity.class, register.getClass());
        return register;
    }

    @Test
    public void aNewUserRegistersByPhoneIsLoggedInAndCanLogInAgain() {
        Activity register = registerScreen();
        AccountSteps.typeSmsCode(register, "13800138000", true);
        ((EditText) register.findViewById(R.id.et_regpwd)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_regpwd2)).setText("secret1");
        register.findViewById(R.id.btn_register).performClick();

        StubServer server = TestSupport.server();
        TestSupport.runUntil(() -> server.lastRequest("/biz/ou/v1/members/action/login.htm") != null
                && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "action_login_success".equals(intent.getAction())));
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(PasswordEncoder.encode("secret1"), server.lastRequest("/biz/ou/v1/members/action/registerByMobile.htm").param("password"));
        String sid = PrefsHelper.getInstance(register).getString("sid");
        assertEquals("13800138000", server.backend().account(sid).member.get("mobile"));
        MemberView member = new MemberViewDao(register).find();
        assertEquals("13800138000", member.getMobile());
        assertTrue(AccountSteps.logIn("13800138000", "secret1"));
    }

    @Test
    public void theSmsCodeRequestIsSignedOverItsSortedFieldsAndCarriesThePictureCode() throws Exception {
        Activity register = registerScreen();
        AccountSteps.typeSmsCode(register, "13800138001", true);

        StubServer.Request request = TestSupport.server().lastRequest("/biz/gl/v3/getValidCode.htm");
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("SIGN_KEY_PLACEHOLDER".getBytes("UTF-8"))));
        String signed = new String(des.doFinal(Base64.getDecoder().decode(request.param("sign"))), "UTF-8");
        assertEquals("bizCode:smsValidCode#code:" + request.param("code") + "#deviceId:9774d56d682e549c#flag:register"
                + "#fromType:tttt#mobile:13800138001", signed);
    }

    @Test
    public void aWrongPictureCodeGetsNoSmsCode() {
        Activity register = registerScreen();
        PrefsHelper prefs = PrefsHelper.getInstance(register);
        TestSupport.runUntil(() -> !prefs.getString("urlCookie").isEmpty());
        ((EditText) register.findViewById(R.id.et_regname)).setText("13800138002");
        ((EditText) register.findViewById(R.id.iv_show)).setText("abcd");
        register.findViewById(R.id.tv_chang_authcode).performClick();

        TestSupport.runUntil(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountBackend.get().smsCode("13800138002"));
    }

    @Test
    public void aRegisteredNumberGetsNoSmsCode() {
        AccountSteps.registered("13800138003", "secret1");
        Activity register = registerScreen();
        AccountSteps.askForSmsCode(register, "13800138003", true);

        TestSupport.runUntil(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PrefsHelper.getInstance(register).getString("codeRid"));
    }

    @Test
    public void aWrongSmsCodeRegistersNothing() {
        Activity register = registerScreen();
        AccountSteps.typeSmsCode(register, "13800138004", true);
        String sent = AccountBackend.get().smsCode("13800138004");
        ((EditText) register.findViewById(R.id.et_authcode)).setText(sent.equals("000000") ? "111111" : "000000");
        ((EditText) register.findViewById(R.id.et_regpwd)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_regpwd2)).setText("secret1");
        register.findViewById(R.id.btn_register).performClick();

        TestSupport.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.server().requests().stream().noneMatch(r -> r.path.endsWith("/registerByMobile.htm")
                && "13800138004".equals(r.param("mobile"))));
        assertFalse(AccountSteps.logIn("13800138004", "secret1"));
    }
}
