package com.landanex.headline.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.server.Backend;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.personalcenter.BDaccountActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        AccountSteps.freshPhone();
    }

    @Test
    public void theMeTabsTapToLogInOpensTheLogInScreenAndTheUserIsLoggedIn() {
        Backend.Account account = TestSupport.server().backend().addAccount("reader01", PasswordEncoder.encode("secret1"), "Reader One");
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_personal).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(main, main.getString(R.string.person_click_login)));
        main.findViewById(R.id.ll_myfile).performClick();
        Activity login = TestSupport.next();
        assertEquals(LoginActivity.class, login.getClass());

        ((EditText) login.findViewById(R.id.et_username)).setText("reader01");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();

        TestSupport.runUntil(login::isFinishing);
        PrefsHelper prefs = PrefsHelper.getInstance(login);
        assertEquals(account.sid, prefs.getString("sid"));
        assertEquals("reader01", prefs.getString("userName"));
        assertEquals(PasswordEncoder.encode("secret1"), prefs.getString("password"));
        assertEquals("sns", prefs.getString("loginType"));
        MemberView member = new MemberViewDao(login).find();
        assertEquals("Reader One", member.getPartyName());
        TestSupport.runUntil(() -> !TestSupport.shows(main, main.getString(R.string.person_click_login)));
    }

    @Test
    public void theSessionIdIsSentOnlyOverHttps() {
        TestSupport.login("reader03", "secret1");
        String sid = PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sid");
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (int tab : new int[] {R.id.tab_find, R.id.tab_community, R.id.tab_personal}) {
            int before = TestSupport.server().requests().size();
            main.findViewById(tab).performClick();
            TestSupport.runUntil(() -> TestSupport.server().requests().size() > before);
        }
        TestSupport.runUntil(() -> TestSupport.shows(main, "reader03"));

        List<String> plain = new ArrayList<>();
        for (StubServer.Request request : TestSupport.server().requests()) {
            if (!request.secure && (sid.equals(request.param("sid")) || request.path.contains(sid))) {
                plain.add(request.toString());
            }
        }
        assertEquals(new ArrayList<String>(), plain);
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswer() {
        TestSupport.server().backend().addAccount("reader02", PasswordEncoder.encode("secret1"), "Reader Two");

        assertFalse(AccountSteps.logIn("reader02", "secret2"));
        assertEquals("账号、密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, new MemberViewDao(RuntimeEnvironment.getApplication()).find());
    }

    @Test
    public void aTooShortNameIsRefusedBeforeAnythingIsSent() {
        StubServer server = TestSupport.server();
        long before = server.requests().stream().filter(r -> r.path.endsWith("/login.htm")).count();

        assertFalse(AccountSteps.logIn("ab", "secret1"));
        assertEquals("账户长度必须4至30位", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests().stream().filter(r -> r.path.endsWith("/login.htm")).count());
    }

    @Test
    public void weChatSignInReportsItIsNotAvailable() {
        Activity login = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.btn_weixin).performClick();

        TestSupport.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("WEIXIN sign-in is not available", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsHelper.getInstance(login).getString("sid"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aThirdPartyUserIsLoggedInAgainAtTheStart() {
        MemberView member = new MemberView();
        member.setUnionid("wx-union-1");
        member.setPartyName("Wei");
        member.setLoginType("weixin");
        new MemberViewDao(RuntimeEnvironment.getApplication()).insert(member);
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("loginType", "weixin");

        TestSupport.launch();
        TestSupport.runUntil(() -> !prefs.getString("sid").isEmpty());
        Backend.Account account = TestSupport.server().backend().account(prefs.getString("sid"));
        assertEquals("wx-union-1", account.member.get("unionid"));
        assertEquals("Wei", account.member.get("partyName"));
    }

    @Test
    public void theAccountBindingScreenShowsItsTitle() {
        Activity binding = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), BDaccountActivity.class));
        assertTrue(TestSupport.shows(binding, "账号绑定"));
    }
}
