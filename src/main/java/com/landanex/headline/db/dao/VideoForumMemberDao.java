/*
 * Stores VideoForumMember entries in the videoForumMember table through the app's content provider
 * and reads back their forum keys. insertAll filters the list with existsByName and bulk-inserts
 * the new entries in one call, findAllForumKeys returns the forumkey column of every row, and
 * deleteAll clears the table. insertAll is synchronized on the instance, keeping its
 * lookup-then-insert steps from interleaving with another insertAll on the same object.
 */
package com.landanex.headline.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.landanex.headline.bean.video.VideoForumMember;
import com.landanex.headline.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class VideoForumMemberDao {
	private static final String TAG = VideoForumMemberDao.class.getName();
	private static Uri CONTENT_URI = Uri
			.parse("content://com.landanex.headline.provider" + File.separator
					+ "videoForumMember");
	private Context context;

	public VideoForumMemberDao(Context context) {
		this.context = context;
	}

	// Escapes single quotes so the value can sit inside an SQL string literal.
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the forumkey of every row in cursor order as a new list, empty when the table is
	 * empty or the query gives no cursor; duplicate keys are kept.
	 */
	public ArrayList<String> findAllForumKeys() {
		Cursor c = null;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append("forumkey ");
		builder.append("FROM videoForumMember");

		String sql = builder.toString();
		ContentResolver resolver = context.getContentResolver();
		c = resolver.query(CONTENT_URI, null, "sql://" + sql, null, null);

		ArrayList<String> forumKeys = new ArrayList<>();
		if (c != null) {
			// moveToFirst starts the walk and moveToNext advances it; the loop ends as soon as
			// either returns false.
			for (boolean result = c.moveToFirst(); result; result = c
					.moveToNext()) {
				// The column is found by the same lower-case name, forumkey, that the query
				// selects.
				forumKeys
						.add(c.getString(c.getColumnIndex("forumkey")));
			}
		}
		if (c != null) {
			c.close();
		}
		return forumKeys;
	}

	/**
	 * True when at least one row has this name; the row itself is not read.
	 */
	public boolean existsByName(String name) {
		boolean exist = false;
		Cursor c = null;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append("* ");
		builder.append("FROM videoForumMember where name ");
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
	 * Each entry triggers one existsByName query, and then all new entries go out in a single
	 * bulkInsert. Entries are checked only against stored rows, so repeated names within one list
	 * are all inserted. Example: a list of three entries where one name is already stored sends
	 * two rows.
	 */
	public synchronized void insertAll(ArrayList<VideoForumMember> memberList) {
		ContentResolver resolver = context.getContentResolver();
		// The column is spelled forumkey in lower case, the same name findAllForumKeys reads, even
		// though the getter is getForumKey.
		String collumnForumKey = "forumkey";
		String collumnId = "id";
		String collumnImgUrl = "imgUrl";
		String collumnName = "name";
		String collumnParentId = "parentId";
		String collumnSort = "sort";
		String collumnType = "type";
		String collumnIsShow = "isShow";
		String collumnHasVideoTopic = "hasVideoTopic";
		String collumnIsInterest = "isInterest";
		String collumnMemberId = "memberId";
		String collumnCreateTime = "createTime";
		String collumnForumId = "forumId";
		String collumnInterestName = "interestName";

		// Null until the first new entry is found, so an empty list, or one whose entries are all
		// already stored, makes no provider call.
		ArrayList<ContentValues> cvList = null;

		for (VideoForumMember videoForumMember : memberList) {
			if (!existsByName(videoForumMember.getName())) {
				ContentValues cv = new ContentValues();
				cv.put(collumnForumKey, videoForumMember.getForumKey());
				cv.put(collumnId, videoForumMember.getId());
				cv.put(collumnImgUrl, videoForumMember.getImgUrl());
				cv.put(collumnName, videoForumMember.getName());
				cv.put(collumnParentId, videoForumMember.getParentId());
				cv.put(collumnSort, videoForumMember.getSort());				
				cv.put(collumnType, videoForumMember.getType());
				
				cv.put(collumnIsInterest, videoForumMember.getIsInterest());
				cv.put(collumnIsShow, videoForumMember.getIsShow());
				cv.put(collumnMemberId, videoForumMember.getMemberId());
				cv.put(collumnCreateTime, videoForumMember.getCreateTime());
				cv.put(collumnHasVideoTopic, videoForumMember.getHasVideoTopic());
				cv.put(collumnForumId, videoForumMember.getForumId());
				cv.put(collumnInterestName, videoForumMember.getInterestName());

				if (cvList == null) {
					cvList = new ArrayList<>();
				}
				cvList.add(cv);
			}
		}

		if (cvList != null) {
			// Copied into an array because bulkInsert takes ContentValues[].
			ContentValues[] cvs = new ContentValues[cvList.size()];
			for (int i = 0; i < cvList.size(); i++) {
				cvs[i] = cvList.get(i);
			}
			int count = 0;
			// The provider's inserted-row count is only logged, not returned.
			count = resolver.bulkInsert(CONTENT_URI, cvs);
			Logger.verbose("CategoryDao", "插入成功" + count);
		}
	}

	/**
	 * Deletes every row and returns the count the provider reports.
	 */
	public int deleteAll() {
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(CONTENT_URI, null, null);
	}

}
