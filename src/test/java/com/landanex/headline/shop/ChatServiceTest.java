package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.ui.personalcenter.ShopMallActivity;
import com.landanex.shop.msg.MessageNotifyService;
import com.landanex.shop.msg.im.CustomQuickEntryUtil;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.homepage.customer.ChatActivity;
import com.landanex.shop.ui.homepage.customer.ShowBigImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Logs in, opens the shop (which signs in to the chat service) and returns the quick entry's service. */
    private FloatService openTheShopLoggedIn(String user) {
        TestSupport.server();
        TestSupport.login(user, "secret1");
        FloatService floatService = Robolectric.buildService(FloatService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, FloatService.class), floatService.onBind(null));
        Robolectric.buildActivity(ShopMallActivity.class).setup();
        TestSupport.runUntil(() -> user.equals(EMChatManager.getInstance().getCurrentUser()));
        while (TestSupport.nextIntent() != null) {
            // the mall's own first screens
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the quick entry's service, bound by the mall
        }
        return floatService;
    }

    private static void reply(String text) {
        EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        reply.setFrom(ChatActivity.SERVICE_USER);
        reply.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(), reply);
        ShadowLooper.idleMainLooper();
    }

    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aMessageSentFromTheQuickEntryIsAnsweredAndItsPictureOpensLarge() {
        FloatService floatService = openTheShopLoggedIn("chatuser");
        floatService.floatIcon.performClick();
        Activity contact = TestSupport.next();
        contact.findViewById(R.id.contact_chat).performClick();
        Activity chat = TestSupport.next();

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("电热水壶什么时候发货？");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(chat, "电热水壶什么时候发货？"));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(ChatActivity.SERVICE_USER).getAllMessages();
        assertEquals("chatuser", sent.get(0).getFrom());
        assertEquals(ChatActivity.SERVICE_USER, sent.get(0).getTo());

        reply("今天下午发货");
        TestSupport.runUntil(() -> TestSupport.shows(chat, "今天下午发货"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()); // no notification while chatting

        EMChatManager.getInstance().deliverImage(context, ChatActivity.SERVICE_USER, "invoice.png", picture());
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) chat.findViewById(R.id.shop_chat_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(2), 2, 2);
        Activity big = TestSupport.next();
        assertTrue(big instanceof ShowBigImage);
        PhotoView photo = (PhotoView) big.findViewById(R.id.image);
        TestSupport.runUntil(() -> photo.getDrawable() != null);
        assertEquals(30, photo.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void aPictureAskedWithAWrongSecretShowsTheDefaultPicture() {
        openTheShopLoggedIn("chatuser5");
        EMMessage image = EMChatManager.getInstance().deliverImage(context, ChatActivity.SERVICE_USER, "box.png", picture());
        String remotePath = ((com.easemob.chat.ImageMessageBody) image.getBody()).getRemoteUrl();
        Activity big = TestSupport.start(new Intent(context, ShowBigImage.class)
                .putExtra("remotepath", remotePath).putExtra("secret", "not-the-secret"));
        PhotoView photo = (PhotoView) big.findViewById(R.id.image);
        TestSupport.runUntil(() -> photo.getDrawable() != null);
        assertEquals(R.drawable.default_avatar, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReplyWhileTheChatIsClosedIsNotifiedAndTheNotificationOpensTheChatAtTheNewest() {
        openTheShopLoggedIn("chatuser2");
        for (int i = 1; i <= 20; i++) {
            reply("第" + i + "条回复");
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the notices of the earlier replies
        }
        reply("您的退款已到账[:D]");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageNotifyService.class.getName(), started.getComponent().getClassName());
        assertTrue(CustomQuickEntryUtil.isNewUnreadMessage(context));
        Robolectric.buildService(MessageNotifyService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(R.layout.notification_view_1);
        assertNotNull(notification);
        assertEquals("客服", shadowOf(notification).getContentTitle());
        assertEquals("您的退款已到账[" + context.getString(R.string.dynamic_expression) + "]",
                shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        Activity chat = TestSupport.start(open);
        assertTrue(TestSupport.shows(chat, "您的退款已到账[:D]"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager).getNotification(R.layout.notification_view_1)); // the chat clears it
        reply("还有什么可以帮您？");
        TestSupport.runUntil(() -> TestSupport.shows(chat, "还有什么可以帮您？"));
    }

    @Test
    public void aMessageDeletedFromItsMenuLeavesTheChat() {
        openTheShopLoggedIn("chatuser3");
        reply("请问还有其他问题吗");
        Activity chat = TestSupport.start(new Intent(context, ChatActivity.class));
        ListView list = (ListView) chat.findViewById(R.id.shop_chat_list);
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent menuIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity menu = Robolectric.buildActivity(com.landanex.shop.ui.homepage.customer.ContextMenu.class, menuIntent).setup().get();
        menu.findViewById(R.id.shop_chat_delete).performClick();
        shadowOf(chat).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(TestSupport.shows(chat, "请问还有其他问题吗"));
        assertEquals(0, EMChatManager.getInstance().getConversation(ChatActivity.SERVICE_USER).getMsgCount());
    }

    @Test
    public void aSmileyFromThePanelIsDeletedWholeAndAnotherSent() {
        openTheShopLoggedIn("chatuser4");
        Activity chat = TestSupport.start(new Intent(context, ChatActivity.class));
        chat.findViewById(R.id.shop_chat_emoticons).performClick();
        ViewPager pager = (ViewPager) chat.findViewById(R.id.view_pager);
        TestSupport.runUntil(() -> pager.getChildCount() > 0);
        GridView page = (GridView) pager.getChildAt(0);
        shadowOf(page).populateItems();
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("好的");
        input.setSelection(2);
        page.performItemClick(page.getChildAt(0), 0, 0);
        assertEquals("好的[):]", input.getText().toString());
        chat.findViewById(R.id.btn_del).performClick();
        assertEquals("好的", input.getText().toString());

        page.performItemClick(page.getChildAt(1), 1, 1);
        chat.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        TextMessageBody sent = (TextMessageBody) EMChatManager.getInstance().getConversation(ChatActivity.SERVICE_USER)
                .getAllMessages().get(0).getBody();
        assertEquals("好的[:D]", sent.getMessage());
    }

    @Test
    public void withoutAChatSessionTheChatSaysTheServiceCannotBeReached() {
        TestSupport.server();
        EMChatManager.getInstance().logout();
        Activity chat = TestSupport.start(new Intent(context, ChatActivity.class));
        assertTrue(TestSupport.shows(chat, chat.getString(R.string.shop_chat_not_available)));
        assertFalse(chat.findViewById(R.id.btn_send).isShown());
    }
}
