/*
 * Caches LocalTopic records in the topic table through the app's content provider, looked up
 * either by id or by user and topic type. insert calls findById first and writes only when the id
 * is non-empty and not yet stored, so ids stay unique among rows added through this class. Deletes
 * go by id or by topic type and return the provider's row count.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.topic.LocalTopic;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;

public class TopicDao {
	private static final String TAG = TopicDao.class.getName();
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "topic");
	private Context context;

	public TopicDao(Context context) {
		this.context = context;
	}

	// Escapes single quotes so the value can sit inside an SQL string literal.
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the first row whose id equals newsId, or null if none matches or mapping fails.
	 */
	public LocalTopic findById(String newsId) {
		LocalTopic localTopic = null;
		Cursor c = null;
		String sql = "SELECT * FROM topic where id ='"
				+ escape(newsId) + "'";
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			try {
				obj = CursorMapper.toBean(c, LocalTopic.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (obj instanceof LocalTopic) {
				localTopic = (LocalTopic) obj;
			}
		}
		if (c != null)
			c.close();
		return localTopic;
	}

	/**
	 * Returns only one row for this user and topicType; with several matches the cursor's first
	 * row is used, since the query gives no order by.
	 */
	public LocalTopic findByUserAndType(String userId, String topicType) {
		LocalTopic localTopic = null;
		Cursor c = null;
		String sql = "SELECT * FROM topic where userId ='"
				+ escape(userId) + "' and topicType='" + escape(topicType)
				+ "'";
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			try {
				obj = CursorMapper.toBean(c, LocalTopic.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (obj instanceof LocalTopic) {
				localTopic = (LocalTopic) obj;
			}
		}
		if (c != null)
			c.close();
		return localTopic;
	}

	/**
	 * Returns 0 without writing when the id is empty or a row with that id already exists;
	 * otherwise the new row id, or 0 if an IllegalArgumentException is caught. Example: inserting
	 * the same topic twice yields a row id the first time and 0 the second.
	 */
	public long insert(LocalTopic localTopic) {
		long generatedId = 0;
		// The cast to Object makes the compiler pick an isNotEmpty overload that takes Object.
		if (StringUtils.isNotEmpty((Object) localTopic.getId())
				&& findById(localTopic.getId()) == null) {
			try {
				ContentResolver resolver = context.getContentResolver();
				ContentValues cv = new ContentValues();
				cv.put("id", localTopic.getId());
				cv.put("content", localTopic.getContent());
				cv.put("imgs", localTopic.getImgs());
				cv.put("subject", localTopic.getSubject());
				cv.put("tags", localTopic.getTags());
				cv.put("tagImgs", localTopic.getTagImgs());
				cv.put("topicType", localTopic.getTopicType());
				cv.put("userId", localTopic.getUserId());
				generatedId = ContentUris.parseId(resolver.insert(CONTENT_URI,
						cv));
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
		}
		return generatedId;
	}

	/**
	 * Removes rows whose id equals the given value and returns how many were deleted.
	 */
	public int deleteById(String id) {
		String ID = "id";
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, ID + "='" + escape(id) + "'", null);
	}

	/**
	 * Removes every topic of one type across all users, since the where clause checks only
	 * topicType, and returns the deleted count.
	 */
	public int deleteByType(String localTopicType) {
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, "topicType = '"
				+ escape(localTopicType) + "'", null);
	}
}
