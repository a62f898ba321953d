/*
 * Reads, writes and clears the member fields stored in the ConstantUserInfoTable table, reached
 * through the app's content provider at CONTENT_URI rather than through a database handle. Each
 * method fetches a ContentResolver from the stored Context when it runs, so an instance holds no
 * open cursor between calls. find maps only the first row into a MemberView, and insert returns
 * the new row id parsed from the Uri the provider hands back. The observer methods let callers
 * hear about changes under the same Uri.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;

public class MemberViewDao {
	private static final String TAG = MemberViewDao.class.getName();
	/**
	 * The same Uri is watched by registerObserver; File.separator supplies the slash between the
	 * authority and the table name.
	 */
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "ConstantUserInfoTable");
	/**
	 * Used only to obtain a ContentResolver, and kept for the life of the DAO.
	 */
	private Context context;

	public MemberViewDao(Context context) {
		this.context = context;
	}

	/**
	 * Returns the first row of the table as a MemberView, or null when the query gives no cursor,
	 * the table is empty, or mapping fails; any later rows are ignored.
	 */
	public MemberView find() {
		MemberView member = null;
		Cursor c = null;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append(" * ");
		builder.append("FROM ConstantUserInfoTable");

		String sql = builder.toString();
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			try {
				obj = CursorMapper.toBean(c, MemberView.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (obj instanceof MemberView) {
				member = (MemberView) obj;
			}
		}
		// The cursor is closed on every path that obtained one, including when no row was found.
		if (c != null)
			c.close();
		return member;
	}

	/**
	 * Copies the MemberView fields into named columns and returns the id from the end of the
	 * returned Uri, or 0 if an IllegalArgumentException is caught, which includes a
	 * NumberFormatException from a non-numeric last segment.
	 */
	public long insert(MemberView memberView) {
		long generatedId = 0;
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put("partyId", memberView.getPartyId());
			cv.put("account", memberView.getAccount());
			cv.put("email", memberView.getEmail());
			cv.put("mobile", memberView.getMobile());
			cv.put("partyName", memberView.getPartyName());
			cv.put("partyDesc", memberView.getPartyDesc());
			cv.put("userId", memberView.getUserId());
			cv.put("cartId", memberView.getCartId());
			cv.put("profile", memberView.getProfile());
			cv.put("loginTime", memberView.getLoginTime());
			cv.put("unionid", memberView.getUnionid());
			cv.put("profile", memberView.getProfile());
			cv.put("loginType", memberView.getLoginType());			
			generatedId = ContentUris.parseId(resolver.insert(CONTENT_URI, cv));
		} catch (IllegalArgumentException e) {
			Logger.verbose(TAG, StringUtils.getStackTraceString(e));
		}
		return generatedId;
	}

	public void registerObserver(ContentObserver observer) {
		ContentResolver resolver = context.getContentResolver();
		// notifyForDescendants is true, so the observer also fires for changes on Uris below
		// CONTENT_URI.
		resolver.registerContentObserver(CONTENT_URI, true, observer);
	}

	public void unregisterObserver(ContentObserver observer) {
		// A null observer is ignored instead of being passed to the resolver.
		if (observer != null) {
			ContentResolver resolver = context.getContentResolver();
			resolver.unregisterContentObserver(observer);
		}
	}

	/**
	 * A null where clause deletes every row; the return value is the count the provider reports.
	 */
	public int deleteAll() {
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, null, null);
	}
}
