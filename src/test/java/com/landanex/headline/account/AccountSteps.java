package com.landanex.headline.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.AccountBackend;
import com.landanex.headline.server.Backend;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens, shared by the account tests. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** An account registered with this mobile number earlier (the stand-in's side of a past registration). */
    static Backend.Account registered(String mobile, String password) {
        Backend.Account account = TestSupport.server().backend().addAccount(mobile, PasswordEncoder.encode(password), mobile);
        account.member.put("mobile", mobile);
        return account;
    }

    /** Types the mobile number and, where the screen shows one, the picture code, then taps "get code". */
    static void askForSmsCode(Activity screen, String mobile, boolean pictureCode) {
        PrefsHelper prefs = PrefsHelper.getInstance(screen);
        if (pictureCode) {
            TestSupport.runUntil(() -> AccountBackend.get().captcha(prefs.getString("urlCookie")) != null);
        }
        EditText phone = screen.findViewById(R.id.et_regname);
        if (phone.isEnabled()) {
            phone.setText(mobile);
        }
        if (pictureCode) {
            ((EditText) screen.findViewById(R.id.iv_show)).setText(AccountBackend.get().captcha(prefs.getString("urlCookie")));
        }
        TestSupport.runUntil(() -> true);
        screen.findViewById(R.id.tv_chang_authcode).performClick();
    }

    /** Asks for the SMS code and types the one the stand-in sent to the phone. */
    static void typeSmsCode(Activity screen, String mobile, boolean pictureCode) {
        PrefsHelper prefs = PrefsHelper.getInstance(screen);
        prefs.putString("codeRid", "");
        askForSmsCode(screen, mobile, pictureCode);
        TestSupport.runUntil(() -> !prefs.getString("codeRid").isEmpty());
        ((EditText) screen.findViewById(R.id.et_authcode)).setText(AccountBackend.get().smsCode(mobile));
    }

    /** Logs in on the log-in screen; true when the app stored a session, false when it showed an error. */
    static boolean logIn(String loginName, String password) {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("sid", "");
        ShadowToast.reset();
        Activity login = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_username)).setText(loginName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.runUntil(() -> !prefs.getString("sid").isEmpty() || ShadowToast.getLatestToast() != null);
        return !prefs.getString("sid").isEmpty();
    }

    /**
     * A phone as a new user has it: its Android id set (the SMS code request sends it as deviceId), and no member
     * stored (the app's database helper outlives one test's application).
     */
    static void freshPhone() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        new MemberViewDao(RuntimeEnvironment.getApplication()).deleteAll();
    }
}
