package com.landanex.shop.ui.homepage.customer;

import com.easemob.cloud.HttpFileManager;

import java.util.Map;

/**
 * Fetches ShowBigImage's remote picture into its local file, off the main thread.
 */
public class DownloadImageRunnable implements Runnable {
	private final ShowBigImage activity;
	private final HttpFileManager httpFileMgr;
	private final String remotePath;
	private final Map<String, String> headers;
	private final DownloadCallback callback;

	public DownloadImageRunnable(ShowBigImage activity, HttpFileManager httpFileMgr, String remotePath,
			Map<String, String> headers, DownloadCallback callback) {
		this.activity = activity;
		this.httpFileMgr = httpFileMgr;
		this.remotePath = remotePath;
		this.headers = headers;
		this.callback = callback;
	}

	@Override
	public void run() {
		httpFileMgr.downloadFile(remotePath, activity.localFilePath, headers, callback);
	}
}
