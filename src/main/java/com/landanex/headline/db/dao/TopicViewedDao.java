/*
 * Records which topics have been viewed, one row per topicId in the topicViewed table, through the
 * app's content provider. insert checks findByTopicId before writing, so a topic is recorded once
 * through this class, and findByTopicId maps the stored row back into a TopicViewed.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;

public class TopicViewedDao {
	private static final String TAG = TopicViewedDao.class.getName();
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "topicViewed");
	private Context context;

	public TopicViewedDao(Context context) {
		this.context = context;
	}

	// Escapes single quotes so the value can sit inside an SQL string literal.
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the first row for topicId, or null when none exists or mapping fails; insert relies
	 * on that null to decide whether to write.
	 */
	public TopicViewed findByTopicId(String topicId) {
		TopicViewed topicViewed = null;
		Cursor c = null;
		String sql = "SELECT * FROM topicViewed where topicId ='"
				+ escape(topicId) + "'";
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			try {
				obj = CursorMapper.toBean(c, TopicViewed.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (obj instanceof TopicViewed) {
				topicViewed = (TopicViewed) obj;
			}
		}
		if (c != null)
			c.close();
		return topicViewed;
	}
	
	public long insert(TopicViewed topicViewed) {
		long generatedId = 0;
		// An empty topicId, or one already stored, skips the write and leaves the result at 0.
		// Example: a second insert for the same topic returns 0.
		if (StringUtils.isNotEmpty((Object) topicViewed.getTopicId()) && findByTopicId(topicViewed.getTopicId()) == null) {
			try {
				ContentResolver resolver = context.getContentResolver();
				ContentValues cv = new ContentValues();
				cv.put("topicId", topicViewed.getTopicId());
				cv.put("subject", topicViewed.getSubject());
				cv.put("createTime", topicViewed.getCreateTime());
				// The id is parsed from the Uri the provider returns; a NumberFormatException from
				// a non-numeric segment is an IllegalArgumentException and is caught below.
				generatedId = ContentUris.parseId(resolver.insert(CONTENT_URI, cv));
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
		}
		return generatedId;
	}
}
