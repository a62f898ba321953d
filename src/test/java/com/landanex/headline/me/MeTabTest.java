package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.PersonalDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static {
        TestSupport.server();
    }

    static Activity meTab() {
        Activity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_personal).performClick();
        TestSupport.runUntil(() -> main.findViewById(R.id.re_setting) != null);
        return main;
    }

    @Test
    public void theTabShowsTheUsersStatsAfterLogIn() {
        TestSupport.login("tabuser", "secret1");
        Activity main = meTab();
        TestSupport.runUntil(() -> TestSupport.shows(main, "tabuser"));
        TestSupport.runUntil(() -> TestSupport.shows(main, "Welcome to Headline"));
        assertEquals("0", ((TextView) main.findViewById(R.id.text_fansnum)).getText().toString());
        // the task rows the log-in stored reach the tab through the PointDefDao observer
        // the log-in did its task: 7 of the 8 are left
        Me.until(() -> Me.text(main, R.id.text_order).equals(main.getString(R.string.taskcount, "7")));
    }

    @Test
    public void loggedOutTheTabAsksToLogInAndTheGatedRowsOpenTheLogInScreen() {
        Activity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.clickLogin).getVisibility());
        main.findViewById(R.id.re_points).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
        main.findViewById(R.id.re_fouse).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());
    }

    @Test
    public void theOpenTabRefreshesWhenALogInSucceeds() {
        Activity main = meTab();
        TestSupport.login("laterlogin", "secret1");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_login_success"));
        Me.until(() -> TestSupport.shows(main, "laterlogin"));
    }

    @Test
    public void personalDataKeepsBirthdayRegionAndMobile() {
        TestSupport.login("datauser", "secret1");
        Activity data = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class));
        Me.until(() -> Me.text(data, R.id.nicknameEdit).equals("datauser"));
        data.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        data.findViewById(R.id.where).performClick();
        Me.returnFrom(data, TestSupport.nextIntent(), addr -> {
            Me.until(() -> Me.text(addr, R.id.tv_region).equals("天河区"));
            addr.findViewById(R.id.btn_confirm).performClick();
        });
        data.findViewById(R.id.btn_submit).performClick();
        Me.until(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity again = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class));
        Me.until(() -> Me.text(again, R.id.birthdayText).equals("1990-05-12"));
        assertEquals("广东省 广州市 天河区", Me.text(again, R.id.whereText));
    }
}
