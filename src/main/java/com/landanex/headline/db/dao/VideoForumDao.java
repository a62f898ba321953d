/*
 * Stores VideoForum entries in the videoForum table through the app's content provider, matched by
 * name. insertAll checks each forum with existsByName and sends only the unseen names to the
 * provider in a single bulkInsert call, findByName maps the first row for a name, and deleteAll
 * clears the table. insertAll is synchronized on the instance, so two calls on the same DAO cannot
 * interleave their check-then-insert steps; calls through separate instances do not share that
 * lock.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.utils.CursorMapper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoForumDao {
	private static final String TAG = VideoForumDao.class.getName();
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "videoForum");
	private Context context;

	public VideoForumDao(Context context) {
		this.context = context;
	}

	// Escapes single quotes so the value can sit inside an SQL string literal.
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the first row whose name equals menuName, or null when none matches or mapping
	 * fails.
	 */
	public VideoForum findByName(String menuName) {
		VideoForum videoForum = null;
		Cursor c = null;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append("* ");
		builder.append("FROM videoForum where name ");
		// The name is escaped and wrapped in single quotes; for example, Kid's gives name
		// ='Kid''s'.
		builder.append("='" + escape(menuName) + "'");

		String sql = builder.toString();
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			try {
				obj = CursorMapper.toBean(c, VideoForum.class);
			} catch (IllegalArgumentException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				Logger.verbose(TAG, StringUtils.getStackTraceString(e));
			}
			if (obj instanceof VideoForum) {
				videoForum = (VideoForum) obj;
			}
		}
		if (c != null)
			c.close();
		return videoForum;
	}

	/**
	 * Runs the same query as findByName but only asks whether a first row exists, so nothing is
	 * mapped.
	 */
	public boolean existsByName(String name) {
		boolean exist = false;
		Cursor c = null;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append("* ");
		builder.append("FROM videoForum where name ");
		builder.append("='" + escape(name) + "'");

		String sql = builder.toString();
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);
		if (c != null && c.moveToFirst()) {
			exist = true;
		}
		if (c != null)
			c.close();
		return exist;
	}

	/**
	 * Each forum costs one existsByName query before the single bulk write. Names are checked only
	 * against rows already in the table, so two forums with the same name in one list both pass
	 * and are both sent.
	 */
	public synchronized void insertAll(ArrayList<VideoForum> videoForums) {
		ContentResolver resolver = context.getContentResolver();
		String collumnKey = "key";
		String collumnId = "id";
		String collumnImgUrl = "imgUrl";
		String collumnName = "name";
		String collumnParentId = "parentId";
		String collumnSort = "sort";
		String collumnType = "type";
		String collumnIsShow = "isShow";
		String collumnHasVideoTopic = "hasVideoTopic";

		// Stays null until a new forum is found, so an empty list, or one whose forums are all
		// already stored, skips the provider call.
		ArrayList<ContentValues> cvList = null;

		for (VideoForum forum : videoForums) {
			if (!existsByName(forum.getName())) {
				ContentValues cv = new ContentValues();
				cv.put(collumnKey, forum.getKey());
				cv.put(collumnId, forum.getId());
				cv.put(collumnImgUrl, forum.getImgUrl());
				cv.put(collumnName, forum.getName());
				cv.put(collumnParentId, forum.getParentId());
				cv.put(collumnSort, forum.getSort());
				cv.put(collumnType, forum.getType());
				cv.put(collumnIsShow, forum.getIsShow());
				cv.put(collumnHasVideoTopic, forum.getHasVideoTopic());
				
				if(cvList == null) {
					cvList = new ArrayList<>();
				}
				cvList.add(cv);
			}
		}

		if (cvList != null) {
			// bulkInsert takes an array, so the collected values are copied over in list order.
			ContentValues[] cvs = new ContentValues[cvList.size()];
			for (int i = 0; i < cvList.size(); i++) {
				cvs[i] = cvList.get(i);
			}
			int count = 0;
			// count is the number of rows the provider reports inserted; it is only logged.
			count = resolver.bulkInsert(CONTENT_URI, cvs);
			Logger.verbose("CategoryDao", "插入成功" + count);
		}
	}

	/**
	 * A null where clause removes all forums; the deleted count is returned.
	 */
	public int deleteAll() {
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, null, null);
	}

}
