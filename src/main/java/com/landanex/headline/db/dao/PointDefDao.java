package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PointDefDao {

	private static final String TAG = PointDefDao.class.getName();

	private Context context;

	private static Uri CONTENT_URI = Uri.parse("content://com.landanex.headline.provider"
			+ File.separator + "taskTable");

	public PointDefDao(Context context) {
		this.context = context;
	}

	/**
	 * 根据场景获取积分定义
	 * 
	 * @param bizType
	 *            场景
	 */
	public PointDefView findByBizType(String bizType) {
		PointDefView taskTableView = null;
		String sql = "SELECT * FROM taskTable where bizType ="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(bizType));

		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);

		// Only the first row for the scene is used; null comes back when none matches, the cursor
		// is null or the mapping fails.
		if ((cursor != null) && (cursor.moveToFirst())) {
			Object obj = null;
			try {
				obj = CursorMapper.map(cursor, PointDefView.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if ((obj instanceof PointDefView)) {
				taskTableView = (PointDefView) obj;
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return taskTableView;
	}

	/**
	 * 通过循环方式获取积分定义
	 * 
	 * @param cycleType
	 *            周期类型
	 */
	public List<PointDefView> findByCycleType(String cycleType) {
		String sql = "SELECT * FROM taskTable where cycleType ="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(cycleType));
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		
		List<PointDefView> list = new ArrayList<PointDefView>();
		if (cursor != null) {
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
					.moveToNext()) {
				Object object = null;
				try {
					object = CursorMapper.map(cursor, PointDefView.class);
				} catch (IllegalArgumentException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				} catch (IllegalAccessException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
				// Rows that fail to map are logged and dropped, so the list can be shorter than
				// the result; it is empty rather than null when nothing matches.
				if (object instanceof PointDefView) {
					list.add((PointDefView) object);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * 清空后批量插入积分定义
	 */
	public void insertAll(List<PointDefView> list) {
		// The table is cleared only for a non-empty list, so an empty list keeps the stored
		// definitions.
		if (list != null && list.size() > 0) {
			deleteAll();
		}
		for (PointDefView pdv : list) {
			insert(pdv);
		}
	}

	/**
	 * 保存积分定义
	 * 
	 * @param taskTableView
	 *            积分定义
	 */
	public long insert(PointDefView taskTableView) {
		// Stays 0 when the insert throws an IllegalArgumentException, which includes the
		// NumberFormatException parseId raises for a non-numeric last URI segment. Rows are added
		// without checking for an existing id.
		long rowId = 0L;
		try {
			ContentResolver cr = this.context.getContentResolver();
			ContentValues values = new ContentValues();
			// 必要内容
			values.put("id", taskTableView.getId());
			values.put("name", taskTableView.getName());
			values.put("rate", taskTableView.getRate());
			values.put("status", taskTableView.getStatus());
			values.put("cycleType", taskTableView.getCycleType());
			values.put("cycleCount", taskTableView.getCycleCount());
			values.put("count", taskTableView.getCount());
			values.put("bizType", taskTableView.getBizType());
			values.put("unableSum", taskTableView.getUnableSum());
			// updateTime is set to the current time on every write; findByDate compares against
			// this value.
			values.put("updateTime", DateUtils.now());
			Uri uri = cr.insert(CONTENT_URI, values);
			rowId = ContentUris.parseId(uri);
		} catch (IllegalArgumentException e) {
			Logger.verbose(TAG, StringUtils.getStackTraceString(e));
		}
		return rowId;
	}

	/**
	 * 更新积分定义
	 * 
	 * @param taskTableView
	 *            积分定义
	 */
	public void update(PointDefView taskTableView) {
		ContentResolver cr = this.context.getContentResolver();
		ContentValues values = new ContentValues();
		// 必要内容
		values.put("id", taskTableView.getId());
		values.put("name", taskTableView.getName());
		values.put("rate", taskTableView.getRate());
		values.put("status", taskTableView.getStatus());
		values.put("cycleType", taskTableView.getCycleType());
		values.put("cycleCount", taskTableView.getCycleCount());
		values.put("count", taskTableView.getCount());
		values.put("bizType", taskTableView.getBizType());
		values.put("unableSum", taskTableView.getUnableSum());
		values.put("updateTime", DateUtils.now());

		// Matches on id; a definition with no stored row is not inserted, and the changed-row
		// count is dropped.
		cr.update(CONTENT_URI, values, "id="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(taskTableView.getId())), null);
		
	}

	/**
	 * 获取积分定义行数
	 */
	public int count() {
		String sql = "SELECT * FROM taskTable";
		int count = 0;
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		if (cursor != null) {
			// Every row is fetched only to read getCount, so an empty table or a null cursor gives
			// 0.
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * 注册内容监听源
	 */
	public void registerObserver(ContentObserver observer) {
		// true also notifies the observer for URIs below taskTable.
		this.context.getContentResolver().registerContentObserver(CONTENT_URI,
				true, observer);
	}

	/**
	 * 清除表记录
	 */
	public int deleteAll() {
		// A null selection deletes every row; the deleted count is returned.
		return this.context.getContentResolver().delete(CONTENT_URI, null, null);
	}

	/**
	 * 获取未完成任务数量
	 */
	public int getTaskCount() {
		// count(*) yields exactly one row, so a successful query returns 0 or more, and -1 is left
		// only when the cursor is null or empty.
		String sql = "SELECT count(*) FROM taskTable where rate <'1'";
		int count = -1;
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 查询过期计划任务
	 * 
	 * @param date
	 *            过期日期
	 */
	public List<PointDefView> findByDate(String date) {
		// The date is compared with updateTime as given, so it must be in the same form
		// DateUtils.now() writes; only rows stamped earlier than it and with cycleType 'day' are
		// returned.
		String sql = "SELECT * FROM taskTable where updateTime <"
				+ DatabaseUtils.sqlEscapeString(String.valueOf(date))
				+ " AND cycleType = 'day'";
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		List<PointDefView> list = new ArrayList<PointDefView>();
		if (cursor != null) {
			// A fresh cursor starts before the first row, so moveToNext visits every row from the
			// first.
			while (cursor.moveToNext()) {
				try {
					list.add(CursorMapper.map(cursor, PointDefView.class));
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
}
