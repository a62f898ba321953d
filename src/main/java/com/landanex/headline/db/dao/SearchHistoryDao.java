/*
 * Stores search keywords per meId in the search_keyword table. Reads and deletes go through the
 * app's content provider, while saves open the table directly through a new DatabaseHelper and use
 * replace. The context is the application instance, so a dao can be created without passing one.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.landanex.headline.bean.serach.BbsSearchHistoryView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.DatabaseHelper;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	private static final String TAG = SearchHistoryDao.class.getName();
	private static Uri CONTENT_URI = Uri.parse("content://com.landanex.headline.provider"
			+ File.separator + "search_keyword");

	private Context context;

	public SearchHistoryDao() {
		this.context = SKGHeadlineApplication.getInstance();
	}

	/**
	 * 根据meId查询搜索历史（倒序前n条）
	 */
	public List<BbsSearchHistoryView> queryByMeId(String meId, int topN) {
		// Newest first: limit 0,topN returns at most topN rows from the start, e.g. topN 10 gives
		// the ten latest keywords. In SQLite, topN 0 gives an empty list and a negative topN
		// removes the limit.
		String sql = "SELECT * FROM search_keyword where meId="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(meId))
				+ " order by createTime desc limit 0," + topN;
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		List<BbsSearchHistoryView> list = new ArrayList<BbsSearchHistoryView>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					list.add(CursorMapper.map(cursor,
							BbsSearchHistoryView.class));
				} catch (IllegalArgumentException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				} catch (IllegalAccessException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 批量插入搜索历史数据
	 */
	public void saveAll(List<BbsSearchHistoryView> list) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
			// Walking the list from its end writes the last item first, so earlier items get equal
			// or later createTime values, and queryByMeId, sorting by createTime desc, returns
			// them in the list's order; items written in the same millisecond tie.
			for (int i = list.size() - 1; i >= 0; i--) {
				BbsSearchHistoryView history = list.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put("meId", history.getMeId());
				contentValues.put("keyWord", history.getKeyWord());
				contentValues.put("createTime", System.currentTimeMillis());
				// replace inserts the row, or overwrites a row that clashes with it on a unique or
				// primary key.
				db.replace("search_keyword", null, contentValues);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed whether or not a write threw; rows written before a failure
			// stay, as no transaction wraps the loop.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 插入搜索历史记录
	 */
	public void save(BbsSearchHistoryView history) {

		SQLiteDatabase db = null;
		ContentValues contentValues = new ContentValues();
		contentValues.put("meId", history.getMeId());
		contentValues.put("keyWord", history.getKeyWord());
		contentValues.put("createTime", System.currentTimeMillis());

		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
			db.replace("search_keyword", null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除某条记录
	 */
	public int delete(BbsSearchHistoryView history) {
		ContentResolver cr = this.context.getContentResolver();
		// the keyword is user input, so it is escaped as an SQL literal
		String where = "meId = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(history.getMeId()))
				+ " and keyWord="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(history.getKeyWord()));
		// Returns the number of deleted rows, 0 when this meId and keyword pair is not stored.
		int count = cr.delete(CONTENT_URI, where, null);
		return count;
	}

	public int clearByMeId(String meId) {
		return this.context.getContentResolver().delete(CONTENT_URI,
				"meId=" + DatabaseUtils.sqlEscapeString(String.valueOf(meId)), null);
	}

	public int clearAll() {
		// A null selection removes every user's history.
		return this.context.getContentResolver().delete(CONTENT_URI, null, null);
	}

}
