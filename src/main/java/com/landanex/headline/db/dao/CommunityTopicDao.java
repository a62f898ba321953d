package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.landanex.headline.bean.commnuity.CommunityLocalTopic;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;

public class CommunityTopicDao {
	private static final String TAG = CommunityTopicDao.class.getName();

	private Context context;

	private static Uri CONTENT_URI = Uri.parse("content://com.landanex.headline.provider"
			+ File.separator + "communitytopic");

	public CommunityTopicDao(Context context) {
		this.context = context;
	}

	public CommunityLocalTopic findById(String id) {
		CommunityLocalTopic communityTopics = null;
		// String.valueOf turns a null id into the text null, which sqlEscapeString quotes as
		// 'null', so it matches only a row holding that literal text; a quote inside the id is
		// doubled, e.g. ab'c becomes 'ab''c'.
		String sql = "SELECT * FROM communitytopic where id ="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(id));

		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);

		if ((cursor != null) && (cursor.moveToFirst())) {
			Object obj = null;
			try {
				obj = CursorMapper.map(cursor, CommunityLocalTopic.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			// If mapping throws, the exception is only logged and obj stays null, so the method
			// returns null just as if no row existed.
			if ((obj instanceof CommunityLocalTopic)) {
				communityTopics = (CommunityLocalTopic) obj;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return communityTopics;
	}

	/**
	 * Same lookup as findById, keyed on userId; when a user has several topics only the first row
	 * returned is used.
	 */
	public CommunityLocalTopic findByUserId(String userId) {
		CommunityLocalTopic communityTopic = null;
		String sql = "SELECT * FROM communitytopic where userId ="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(userId));

		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);

		if ((cursor != null) && (cursor.moveToFirst())) {
			Object obj = null;
			try {
				obj = CursorMapper.map(cursor, CommunityLocalTopic.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if ((obj instanceof CommunityLocalTopic)) {
				communityTopic = (CommunityLocalTopic) obj;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return communityTopic;
	}

	public long insert(CommunityLocalTopic topic) {
		long rowId = 0L;
		if (StringUtils.isNotEmpty(topic.getId())) {
			CommunityLocalTopic tp = this.findById(topic.getId());
			try {
				// A topic whose id is already stored is left unchanged and the return stays 0, so
				// 0 means nothing was written.
				if (tp == null) {
					ContentResolver cr = this.context.getContentResolver();

					ContentValues values = new ContentValues();
					values.put("id", topic.getId());
					values.put("content", topic.getContent());
					values.put("imgs", topic.getImgs());
					values.put("subject", topic.getSubject());
					values.put("tags", topic.getTags());
					values.put("tagImgs", topic.getTagImgs());
					values.put("type", topic.getType());
					values.put("forumId", topic.getForumId());
					values.put("forumType", topic.getForumType());
					values.put("signKey", topic.getSignKey());
					values.put("signName", topic.getSignName());
					values.put("userId", topic.getUserId());

					Uri uri = cr.insert(CONTENT_URI, values);
					// parseId reads the last path segment of the returned URI; a non-numeric
					// segment throws NumberFormatException, which is an IllegalArgumentException,
					// so it is logged below and 0 is returned.
					rowId = ContentUris.parseId(uri);
				}
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
		}
		return rowId;
	}

	public int deleteById(String id) {
		return this.context.getContentResolver().delete(CONTENT_URI,
				"id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null);
	}

	/**
	 * A null selection asks the provider to delete every row of the table.
	 */
	public int deleteAll() {
		return this.context.getContentResolver().delete(CONTENT_URI, null,
				null);
	}
}
