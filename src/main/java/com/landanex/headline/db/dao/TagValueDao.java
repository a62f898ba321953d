/*
 * Keeps TagValue records in the tagValue table, reached through the app's content provider, and
 * lists them per user and type. findByUserAndType maps every matching row into the returned list,
 * while insert adds one row and returns its id.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.tag.TagValue;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TagValueDao {
	private static final String TAG = TagValueDao.class.getName();
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "tagValue");
	private Context context;

	public TagValueDao(Context context) {
		this.context = context;
	}

	// Escapes single quotes so the value can sit inside an SQL string literal.
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns all rows with the given type and userId, highest _id first, in a new list that is
	 * empty rather than null when nothing matches or the query gives no cursor.
	 */
	public List<TagValue> findByUserAndType(String userId, String type) {
		List<TagValue> tags = new ArrayList<TagValue>();
		Cursor c = null;
		String sql = "SELECT * FROM tagValue where type ='"
				+ escape(type) + "' AND userId ='" + escape(userId)
				+ "' order by _id desc";
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null) {
			// moveToNext from the starting position before the first row visits every row, so no
			// separate moveToFirst is needed.
			while (c.moveToNext()) {
				try {
					TagValue tag = CursorMapper.toBean(c,
							TagValue.class);
					tags.add(tag);
				} catch (IllegalArgumentException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				} catch (IllegalAccessException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
			}
			c.close();
		}
		return tags;
	}
	
	/**
	 * Returns the id from the inserted row's Uri, or 0 if an IllegalArgumentException is caught;
	 * there is no check for an existing row, so the same tag can be stored more than once.
	 */
	public long insert(TagValue tag) {
		long generatedId = 0;
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put("id", tag.getId());
			cv.put("userId", tag.getUserId());
			cv.put("tagValue", tag.getTagValue());
			cv.put("type", tag.getType());
			generatedId = ContentUris.parseId(resolver.insert(CONTENT_URI, cv));
		} catch (IllegalArgumentException e) {
			Logger.verbose(TAG, StringUtils.getStackTraceString(e));
		}
		return generatedId;
	}
}
