package com.landanex.headline.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.server.Backend;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.EventLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aStoredAccountIsLoggedInAgainAtStart() {
        Backend.Account account = TestSupport.server().backend().addAccount("13800000001", "e10adc3949ba59ab", "Lily");
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.putString("userName", "13800000001");
        prefs.putString("password", "e10adc3949ba59ab");
        prefs.putString("loginType", "sns");

        TestSupport.launch();
        TestSupport.runUntil(() -> account.sid != null && account.sid.equals(prefs.getString("sid"))
                && new MemberViewDao(context).find() != null);

        MemberView member = new MemberViewDao(context).find();
        assertEquals(account.member.get("partyId"), member.getPartyId());
        assertEquals("Lily", member.getPartyName());
        assertEquals("sns", member.getLoginType());
    }

    @Test
    public void anOldLogFileIsUploadedAtStart() throws Exception {
        TestSupport.server();
        long old = DateUtils.getLogCutoffTime() - 24 * 3600 * 1000L;
        String deviceId = SKGHeadlineApplication.getInstance().getAppDeviceId();
        String date = DateUtils.format(new Date(old), DateUtils.DATE_PATTERN);
        File log = new File(EventLogger.getLogDir(), deviceId + "_" + date + ".log");
        FileWriter writer = new FileWriter(log);
        writer.write("timestamps:1462500000000,eventId:share,p:unknown,type:1\n");
        writer.close();
        log.setLastModified(old);

        TestSupport.launch();
        TestSupport.runUntil(() -> !log.exists());

        assertEquals("timestamps:1462500000000,eventId:share,p:unknown,type:1\n",
                TestSupport.server().logServer().log(deviceId, date));
    }
}
