/*
 * Declares the storage operations for per-thread download progress records, which are inserted,
 * updated, found and deleted by the file URL they belong to.
 */
package com.landanex.headline.db.dao;

import com.landanex.headline.bean.video.ThreadInfo;

import java.util.List;

public interface ThreadInfoDao {
	/**
	 * 向数据库插入线程信息
	 */

	public abstract void insert(ThreadInfo threadInfo);

	/**
	 * 根据文件URL删除文件记录
	 */
	public abstract void delete(String url);

	/**
	 * 更新已下载的文件
	 */
	public abstract void updateProgress(String url, int threadId, int finished);

	/**
	 * 根据URL查询文件信息
	 */
	public abstract List<ThreadInfo> findByUrl(String url);

}
