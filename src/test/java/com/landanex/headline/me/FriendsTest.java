package com.landanex.headline.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.personalcenter.AddFriendsActivity;
import com.landanex.headline.ui.personalcenter.ContactsActivity;
import com.landanex.headline.ui.personalcenter.WeiboFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    static {
        TestSupport.server();
    }

    static Activity addFriends() {
        TestSupport.login("friendly", "secret1");
        Activity main = MeTabTest.meTab();
        main.findViewById(R.id.topRightButton).performClick();
        Activity add = TestSupport.next();
        assertEquals(AddFriendsActivity.class, add.getClass());
        return add;
    }

    @Test
    public void addFriendsListsTheRecommendedMembers() {
        Activity add = addFriends();
        Me.until(() -> Me.shows(add, "Green Thumb") && Me.shows(add, "Weekend Cook"));
    }

    @Test
    public void weiboFriendsCloseWhenWeiboSignInIsNotAvailable() {
        Activity add = addFriends();
        add.findViewById(R.id.re_friend).performClick();
        Activity weibo = TestSupport.next();
        assertEquals(WeiboFriendsActivity.class, weibo.getClass());
        Me.until(weibo::isFinishing);
    }

    @Test
    public void contactsWithNoMatchShowTheEmptyView() {
        Activity add = addFriends();
        add.findViewById(R.id.re_tong).performClick();
        Activity contacts = TestSupport.next();
        assertEquals(ContactsActivity.class, contacts.getClass());
        Me.until(() -> contacts.findViewById(R.id.noFriends).getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.server().lastRequest("/biz/ou/friends/v1/add.htm") != null);
    }
}
