/*
 * Stores and looks up StrategyKey records in the strategyKey table through the app's content
 * provider. findByKey builds a SELECT with the key quoted by escape and maps the first row, while
 * insert and update copy the same seven fields into ContentValues. Lookups go by key but updates
 * match rows by id, so updating a record needs the id it was stored with. deleteAll empties the
 * table.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.strategy.StrategyKey;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;

public class StrategyKeyDao {
	private static final String TAG = StrategyKeyDao.class.getName();
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "strategyKey");
	private Context context;

	public StrategyKeyDao(Context context) {
		this.context = context;
	}

	// Escapes single quotes so the value can sit inside an SQL string literal.
	private static String escape(Object value) {
		// Example: a key of it's becomes it''s, which SQL reads back as it's; a null value becomes
		// the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the first row whose key column equals key, or null when nothing matches or mapping
	 * throws; with several matches only the first row the cursor yields is used.
	 */
	public StrategyKey findByKey(String key) {
		StrategyKey strategyKey = null;
		Cursor c = null;
		String sql = "SELECT * FROM strategyKey where key ='" + escape(key)
				+ "'";
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			try {
				obj = CursorMapper.toBean(c, StrategyKey.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (obj instanceof StrategyKey) {
				strategyKey = (StrategyKey) obj;
			}
		}
		if (c != null)
			c.close();
		return strategyKey;
	}
	
	/**
	 * Returns the row id parsed from the Uri the provider returns, or 0 when an
	 * IllegalArgumentException is caught, including a NumberFormatException from a non-numeric
	 * last path segment.
	 */
	public long insert(StrategyKey strategyKey) {
		long generatedId = 0;
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put("id", strategyKey.getId());
			cv.put("key", strategyKey.getKey());
			cv.put("newTime", strategyKey.getNewTime());
			cv.put("oldTime", strategyKey.getOldTime());
			cv.put("count", strategyKey.getCount());
			cv.put("data", strategyKey.getData());
			cv.put("normalNewTime", strategyKey.getNormalNewTime());
			generatedId = ContentUris.parseId(resolver.insert(CONTENT_URI, cv));
		} catch (IllegalArgumentException e) {
			Logger.verbose(TAG, StringUtils.getStackTraceString(e));
		}
		return generatedId;
	}

	/**
	 * Writes every field, id included, to the rows whose id equals strategyKey.getId(); the
	 * updated-row count is discarded, so nothing reports when no row matched.
	 */
	public void update(StrategyKey strategyKey) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("id", strategyKey.getId());
		cv.put("key", strategyKey.getKey());
		cv.put("newTime", strategyKey.getNewTime());
		cv.put("normalNewTime", strategyKey.getNormalNewTime());
		cv.put("oldTime", strategyKey.getOldTime());
		cv.put("count", strategyKey.getCount());
		cv.put("data", strategyKey.getData());
		// getId's value is turned into text by String.valueOf inside escape, so the comparison is
		// always against a quoted value such as id='12'.
		resolver.update(CONTENT_URI, cv, "id='" + escape(strategyKey.getId()) + "'",
				null);
	}

	/**
	 * Deletes all rows and returns how many the provider reports removed.
	 */
	public int deleteAll() {
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, null, null);
	}
}
