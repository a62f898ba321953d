/*
 * Caches data per URL in the urlDataCache table through the app's content provider. findByUrl
 * returns the first row for a URL, insert adds a row without looking for an existing one, update
 * rewrites rows matched by id, and the two delete methods clear one URL or the whole table.
 * Keeping one row per URL is left to callers, since insert does no lookup.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.URLDataCache;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;

public class UrlDataCacheDao {
	private static final String TAG = UrlDataCacheDao.class.getName();
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "urlDataCache");
	private Context context;

	public UrlDataCacheDao(Context context) {
		this.context = context;
	}

	// Escapes single quotes so the value can sit inside an SQL string literal.
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the first row whose url equals the argument, or null when none matches or mapping
	 * fails.
	 */
	public URLDataCache findByUrl(String url) {
		URLDataCache urlDataCache = null;
		Cursor c = null;
		String sql = "SELECT * FROM urlDataCache where url ='"
				+ escape(url) + "'";
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			try {
				obj = CursorMapper.toBean(c, URLDataCache.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (obj instanceof URLDataCache) {
				urlDataCache = (URLDataCache) obj;
			}
		}
		if (c != null)
			c.close();
		return urlDataCache;
	}

	/**
	 * Returns the new row id, or 0 when an IllegalArgumentException is caught, which includes a
	 * NumberFormatException from a non-numeric last Uri segment.
	 */
	public long insert(URLDataCache memberView) {
		long generatedId = 0;
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put("data", memberView.getData());
			cv.put("time", memberView.getTime());
			cv.put("id", memberView.getId());
			cv.put("url", memberView.getUrl());
			generatedId = ContentUris.parseId(resolver.insert(CONTENT_URI, cv));
		} catch (IllegalArgumentException e) {
			Logger.verbose(TAG, StringUtils.getStackTraceString(e));
		}
		return generatedId;
	}

	/**
	 * Matches rows by id, not by url, and writes url along with the other fields, so an update can
	 * also change which URL a row belongs to; the updated-row count is discarded.
	 */
	public void update(URLDataCache memberView) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("data", memberView.getData());
		cv.put("time", memberView.getTime());
		cv.put("id", memberView.getId());
		cv.put("url", memberView.getUrl());
		resolver.update(CONTENT_URI, cv,
				"id='" + escape(memberView.getId()) + "'", null);
	}

	/**
	 * Deletes every row for the URL and returns the count, which is 0 when there were none.
	 */
	public int deleteByUrl(String url) {
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, "url='" + escape(url) + "'", null);
	}

	/**
	 * A null where clause removes every cached entry; the provider's count is returned.
	 */
	public int deleteAll() {
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, null, null);
	}
}
