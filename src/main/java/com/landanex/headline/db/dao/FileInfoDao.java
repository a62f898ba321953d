package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.DownloadService;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileInfoDao {
	private static final String TAG = FileInfoDao.class.getName();
	private static Uri CONTENT_URI = Uri.parse("content://com.landanex.headline.provider"
			+ File.separator + "file_in");
	private Context context;

	public FileInfoDao(Context context2) {
		this.context = context2;
	}

	/**
	 * 插入数据
	 */
	public synchronized long insert(FileInfo info) {
		// Stays 0 when the insert throws an IllegalArgumentException, including the
		// NumberFormatException parseId raises for a non-numeric last segment of the returned URI.
		long rowId = 0L;
		try {
			ContentResolver cr = this.context.getContentResolver();

			ContentValues values = new ContentValues();
			info.getId();
			// No existing row is checked first, unlike update, which matches on id.
			values.put("isRead", info.getIsRead());
			values.put("isSelect", info.getIsSelect());
			values.put("loadingState", info.getLoadingState());
			values.put("id", info.getId());
			values.put("img", info.getImg());
			values.put("fileName", info.getFileName());
			values.put("url", info.getUrl());
			values.put("finished", info.getFinished());
			values.put("length", info.getLength());
			Uri uri = cr.insert(CONTENT_URI, values);
			rowId = ContentUris.parseId(uri);
		} catch (IllegalArgumentException e) {
			Logger.verbose(TAG, StringUtils.getStackTraceString(e));
		}
		return rowId;
	}

	/**
	 * 查询未完成的文件
	 */
	public synchronized List<FileInfo> findUnfinished() {
		// A record in any of these three states is returned; a 'finished' record goes to
		// findFinished instead, and a record in any other state shows up only in findAll.
		String sql = "SELECT * FROM file_in where loadingState in('wait','pause','loading')";
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		if (cursor != null) {
			// moveToFirst then moveToNext walks every row once; an empty result gives an empty
			// list, never null.
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
					.moveToNext()) {
				Object object = null;
				try {
					object = CursorMapper.map(cursor, FileInfo.class);
				} catch (IllegalArgumentException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				} catch (IllegalAccessException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
				// A row that fails to map is logged and skipped, so the list can hold fewer
				// entries than the cursor has rows.
				if (object instanceof FileInfo) {
					FileInfo fileInfo = (FileInfo) object;
					fileInfo.getId();
					fileList.add(fileInfo);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return fileList;
	}

	/**
	 * 查询已完成的文件
	 */
	public synchronized List<FileInfo> findFinished() {
		String sql = "SELECT * FROM file_in where loadingState='finished'";
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		if (cursor != null) {
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
					.moveToNext()) {
				Object object = null;
				try {
					object = CursorMapper.map(cursor, FileInfo.class);
				} catch (IllegalArgumentException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				} catch (IllegalAccessException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
				if (object instanceof FileInfo) {
					FileInfo fileInfo = (FileInfo) object;
					fileInfo.getId();
					fileList.add(fileInfo);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return fileList;
	}

	/**
	 * 查询loading的文件
	 */
	public synchronized List<FileInfo> findLoading() {
		// Narrower than findUnfinished: waiting and paused records are left out.
		String sql = "SELECT * FROM file_in where loadingState = 'loading'";
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		if (cursor != null) {
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
					.moveToNext()) {
				Object object = null;
				try {
					object = CursorMapper.map(cursor, FileInfo.class);
				} catch (IllegalArgumentException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				} catch (IllegalAccessException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
				if (object instanceof FileInfo) {
					FileInfo fileInfo = (FileInfo) object;
					fileInfo.getId();
					fileList.add(fileInfo);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return fileList;
	}

	public synchronized List<FileInfo> findAll() {
		// No filter, so every record is returned whatever its state.
		String sql = "SELECT * FROM file_in";
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		if (cursor != null) {
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
					.moveToNext()) {
				Object object = null;
				try {
					object = CursorMapper.map(cursor, FileInfo.class);
				} catch (IllegalArgumentException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				} catch (IllegalAccessException e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
				if (object instanceof FileInfo) {
					FileInfo fileInfo = (FileInfo) object;
					fileInfo.getId();
					fileList.add(fileInfo);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return fileList;
	}

	public synchronized void update(FileInfo info) {
		ContentResolver cr = this.context.getContentResolver();

		ContentValues values = new ContentValues();
		values.put("isRead", info.getIsRead());
		values.put("isSelect", info.getIsSelect());
		values.put("loadingState", info.getLoadingState());
		values.put("id", info.getId());
		values.put("img", info.getImg());
		values.put("url", info.getUrl());
		values.put("fileName", info.getFileName());
		values.put("finished", info.getFinished());
		values.put("length", info.getLength());

		// The row to change is picked by id; if no row has it, nothing is inserted and no error is
		// raised, since the changed-row count is discarded.
		cr.update(CONTENT_URI, values,
				"id=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.getId())), null);
	}

	/**
	 * 删除文件 删除文件记录和具体文件
	 * 
	 * @param id
	 *            文件记录id
	 * @param fileName
	 *            下载目录中的文件名
	 */
	public synchronized int deleteById(String id, String fileName) {
		int count = this.context.getContentResolver().delete(CONTENT_URI,
				"id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null);
		// The file is found by name under DownloadService.downloadDir, so fileName must match the
		// name the download was saved under; isFile is false for a missing path or a directory,
		// and then nothing is removed.
		File file = new File(DownloadService.downloadDir, fileName);
		if (file.isFile()) {
			file.delete();
		}
		// The count reflects only the database delete; whether the file was removed does not
		// change it.
		return count;

	}

	/**
	 * 注册内容监听源
	 */
	public void registerObserver(ContentObserver observer) {
		// true also notifies the observer for URIs below file_in, not only for the table URI
		// itself.
		this.context.getContentResolver().registerContentObserver(CONTENT_URI,
				true, observer);
	}

	public void unregisterObserver(ContentObserver observer) {
		// A null observer is ignored instead of being passed to the resolver.
		if (observer != null) {
			this.context.getContentResolver().unregisterContentObserver(
					observer);
		}
	}

	/**
	 * 根据fileId查询
	 */
	public FileInfo findById(String id) {
		String sql = "SELECT * FROM file_in where id ="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(id));
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI,
				null, "sql://" + sql, null, null);
		FileInfo fileInfo = null;
		// Returns null when no row has the id or the mapping fails; only the first matching row is
		// used.
		if (cursor != null && cursor.moveToFirst()) {
			Object object = null;
			try {
				object = CursorMapper.map(cursor, FileInfo.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (object instanceof FileInfo) {
				fileInfo = (FileInfo) object;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return fileInfo;
	}
}
