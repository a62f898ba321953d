package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.MoreActivity;
import com.landanex.headline.ui.personalcenter.RegisterFragment;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.ui.usercentre.ComplainActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopAccountTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackSentFromTheSettingsIsListedWithTheUsersEarlierOnes() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000031", "secret1");
        Activity more = TestSupport.start(new Intent(context, MoreActivity.class));
        more.findViewById(R.id.re_complain).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(ComplainActivity.class.getName(), intent.getComponent().getClassName());

        Activity complain = TestSupport.start(intent);
        ((EditText) complain.findViewById(R.id.user_content)).setText("物流太慢");
        ((EditText) complain.findViewById(R.id.user_phonenumber)).setText("13800000031");
        complain.findViewById(R.id.btn_complain_submit).performClick();

        TestSupport.runUntil(() -> TestSupport.shows(complain, "描述：物流太慢"));
        StubServer.Request sent = null;
        for (StubServer.Request request : server.requests()) {
            if (request.path.equals("/shop/app/v1/feedbacks.htm") && request.method.equals("POST")) {
                sent = request;
            }
        }
        assertEquals("13800000031", sent.param("contectMethod"));
    }

    @Test
    public void theShopsLogInPromptLeadsToTheLogInFormWhichLogsTheUserIn() {
        TestSupport.server().backend().addAccount("13800000041", PasswordEncoder.encode("secret1"), "Ann");
        Activity prompt = TestSupport.start(new Intent(context, com.landanex.shop.ui.LoginActivity.class));
        prompt.findViewById(R.id.dialogRightBtn).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(LoginAndRegisterActivity.class.getName(), intent.getComponent().getClassName());

        Activity login = TestSupport.start(intent);
        TestSupport.runUntil(() -> login.findViewById(R.id.et_username) != null);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000041");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.runUntil(login::isFinishing);
        assertEquals("Ann", new AccountHelper(context).getMember().getPartyName());
    }

    @Test
    public void theLogInScreensRegisterButtonOpensTheRegisterForm() {
        TestSupport.server();
        Activity login = TestSupport.start(new Intent(context, LoginActivity.class));
        login.findViewById(R.id.topRightLayout).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(LoginAndRegisterActivity.class.getName(), intent.getComponent().getClassName());

        FragmentActivity register = (FragmentActivity) TestSupport.start(intent);
        TestSupport.runUntil(() -> register.getSupportFragmentManager().findFragmentById(R.id.fl_login_register) != null);
        assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.fl_login_register) instanceof RegisterFragment);
        assertTrue(TestSupport.shows(register, register.getString(R.string.me_lable_reg)));
    }
}
