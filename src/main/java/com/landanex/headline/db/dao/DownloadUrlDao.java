package com.landanex.headline.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.video.ThreadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The thread_info table, reached through the content provider: the progress of each download
 * thread, by the URL of the file it downloads.
 */
public class DownloadUrlDao implements ThreadInfoDao {
	private static Uri CONTENT_URI = Uri.parse("content://com.landanex.headline.provider"
			+ File.separator + "thread_info");
	private Context context;

	public DownloadUrlDao(Context context) {
		this.context = context;
	}

	@Override
	public void insert(ThreadInfo threadInfo) {
		ContentValues values = new ContentValues();
		values.put("thread_id", threadInfo.getId());
		values.put("url", threadInfo.getUrl());
		values.put("start", threadInfo.getStart());
		values.put("end", threadInfo.getEnd());
		values.put("finished", threadInfo.getFinished());
		this.context.getContentResolver().insert(CONTENT_URI, values);
	}

	@Override
	public void delete(String url) {
		this.context.getContentResolver().delete(CONTENT_URI, "url = ?", new String[] { url });
	}

	@Override
	public void updateProgress(String url, int threadId, int finished) {
		ContentValues values = new ContentValues();
		values.put("finished", finished);
		this.context.getContentResolver().update(CONTENT_URI, values, "url = ? and thread_id = ?",
				new String[] { url, String.valueOf(threadId) });
	}

	@Override
	public List<ThreadInfo> findByUrl(String url) {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		Cursor cursor = this.context.getContentResolver().query(CONTENT_URI, null, "url = ?",
				new String[] { url }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ThreadInfo info = new ThreadInfo();
				info.setId(cursor.getInt(cursor.getColumnIndex("thread_id")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				info.setStart(cursor.getInt(cursor.getColumnIndex("start")));
				info.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
				info.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
}
