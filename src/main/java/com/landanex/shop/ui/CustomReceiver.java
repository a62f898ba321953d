/*
 * Handles a broadcast whose action equals one fixed new-message action string. When the shared
 * activity stack does not contain ChatActivity.class, it starts MessageNotifyService with the
 * message id and then asks CustomQuickEntryUtil to show the message status. Otherwise it does
 * nothing.
 */
package com.landanex.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.shop.msg.MessageNotifyService;
import com.landanex.shop.msg.im.CustomQuickEntryUtil;
import com.landanex.shop.ui.homepage.customer.ChatActivity;

public class CustomReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("easemob.newmsg.gzskg.skgshopcom.skg.shop")) {
			String uid = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			// The service start and the status update happen together or not at all, both
			// depending on this stack check.
			if (!SKGHeadlineApplication.activityStack
					.contains(ChatActivity.class)) {
				Intent i = new Intent(context, MessageNotifyService.class);
				i.putExtra("msgid", msgid);
				context.startService(i);
				notifyMessageStatus(context);
			}
		}

	}

	private void notifyMessageStatus(Context context) {
		CustomQuickEntryUtil.showMessageStatus(context);
	}

}
