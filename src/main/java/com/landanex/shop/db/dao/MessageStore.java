package com.landanex.shop.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.landanex.headline.msg.PushMessage;

import java.io.File;

/**
 * Keeps pass-through push messages in the pushMessage table, through the app's content provider.
 */
public class MessageStore {
	private static final Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "pushMessage");
	private Context context;

	public MessageStore(Context context) {
		this.context = context;
	}

	public void save(PushMessage message) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("id", message.getId());
		cv.put("msgTitle", message.getMsgTitle());
		cv.put("msgContent", message.getMsgContent());
		cv.put("msgShowtime", message.getMsgShowtime());
		cv.put("msgTargettype", message.getMsgTargettype());
		cv.put("msgTargetcontent", message.getMsgTargetcontent());
		cv.put("msgTargetid", message.getMsgTargetid());
		cv.put("pushService", message.getPushService());
		cv.put("status", message.getStatus());
		cv.put("deadLine", message.getDeadLine());
		resolver.insert(CONTENT_URI, cv);
	}
}
