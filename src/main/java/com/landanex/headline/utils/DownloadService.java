package com.landanex.headline.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.bean.video.ThreadInfo;
import com.landanex.headline.db.dao.DownloadUrlDao;
import com.landanex.headline.db.dao.FileInfoDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the cached videos into downloadDir, one thread per file. A file's progress is kept in
 * its file_in row and in a thread_info row for its URL, so a paused or failed file goes on from
 * where it stopped. ACTION_UPDATE reports progress ("fileinfo", "threadInfo"), ACTION_FINISH a
 * finished file ("fileInfo"); when a file finishes and nothing else is downloading, the first
 * waiting file starts.
 */
public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getName();

    public static final String downloadPath = StoragePaths.headlineVideoDir;
    public static final File downloadDir = new File(downloadPath);

    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_FINISH = "ACTION_FINISH";
    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_PAUSE = "ACTION_PAUSE";

    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    public static void startDownload(Context context, FileInfo fileInfo) {
        send(context, ACTION_START, fileInfo);
    }

    public static void pauseDownload(Context context, FileInfo fileInfo) {
        send(context, ACTION_PAUSE, fileInfo);
    }

    private static void send(Context context, String action, FileInfo fileInfo) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(action);
        intent.putExtra("fileInfo", fileInfo);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileInfo fileInfo = intent == null ? null : (FileInfo) intent.getSerializableExtra("fileInfo");
        if (fileInfo != null) {
            synchronized (tasks) {
                DownloadTask task = tasks.get(fileInfo.getId());
                if (ACTION_START.equals(intent.getAction())) {
                    if (task == null) {
                        startTask(fileInfo);
                    } else if (task.paused) {
                        // still stopping: it starts again once stopped
                        task.restart = true;
                    }
                } else if (ACTION_PAUSE.equals(intent.getAction()) && task != null) {
                    task.paused = true;
                    task.restart = false;
                }
            }
        }
        return START_NOT_STICKY;
    }

    private void startTask(FileInfo fileInfo) {
        DownloadTask task = new DownloadTask(fileInfo.getId());
        tasks.put(fileInfo.getId(), task);
        task.start();
    }

    private void broadcast(String action, String key, FileInfo fileInfo, ThreadInfo threadInfo) {
        Intent intent = new Intent(action);
        intent.putExtra(key, fileInfo);
        if (threadInfo != null) {
            intent.putExtra("threadInfo", threadInfo);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private class DownloadTask extends Thread {
        private final String id;
        volatile boolean paused;
        boolean restart;

        DownloadTask(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            FileInfoDao fileDao = new FileInfoDao(DownloadService.this);
            DownloadUrlDao urlDao = new DownloadUrlDao(DownloadService.this);
            FileInfo fileInfo = fileDao.findById(id);
            if (fileInfo == null) {
                end(null);
                return;
            }
            fileInfo.setLoadingState("loading");
            fileDao.update(fileInfo);

            ThreadInfo thread = null;
            boolean complete = false;
            HttpURLConnection conn = null;
            RandomAccessFile file = null;
            try {
                List<ThreadInfo> threads = urlDao.findByUrl(fileInfo.getUrl());
                thread = threads.isEmpty() ? null : threads.get(0);
                long start = thread == null ? 0 : thread.getStart() + thread.getFinished();
                conn = (HttpURLConnection) new URL(fileInfo.getUrl()).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(30000);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + fileInfo.getUrl());
                }
                long length = conn.getContentLength() < 0 ? 0 : start + conn.getContentLength();
                if (thread == null) {
                    thread = new ThreadInfo();
                    thread.setUrl(fileInfo.getUrl());
                    thread.setEnd((int) length);
                    urlDao.insert(thread);
                }
                thread.setFinished((int) (start - thread.getStart()));
                fileInfo.setFinished(start);
                fileInfo.setLength(length);

                downloadDir.mkdirs();
                file = new RandomAccessFile(new File(downloadDir, fileInfo.getFileName()), "rw");
                file.seek(start);
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int count = 0;
                while (!paused && (count = in.read(buffer)) != -1) {
                    file.write(buffer, 0, count);
                    fileInfo.setFinished(fileInfo.getFinished() + count);
                    thread.setFinished(thread.getFinished() + count);
                    if (System.currentTimeMillis() - lastReport > 500) {
                        lastReport = System.currentTimeMillis();
                        urlDao.updateProgress(thread.getUrl(), thread.getId(), thread.getFinished());
                        fileDao.update(fileInfo);
                        broadcast(ACTION_UPDATE, "fileinfo", fileInfo, thread);
                    }
                }
                complete = count == -1;
            } catch (IOException e) {
                Logger.verbose(TAG, StringUtils.getStackTraceString(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                    Logger.verbose(TAG, StringUtils.getStackTraceString(e));
                }
            }

            synchronized (tasks) {
                if (complete) {
                    fileInfo.setLoadingState("finished");
                    fileDao.update(fileInfo);
                    urlDao.delete(fileInfo.getUrl());
                } else {
                    if (thread != null) {
                        urlDao.updateProgress(thread.getUrl(), thread.getId(), thread.getFinished());
                    }
                    fileInfo.setLoadingState(restart ? "loading" : "pause");
                    fileDao.update(fileInfo);
                }
            }
            if (complete) {
                broadcast(ACTION_FINISH, "fileInfo", fileInfo, null);
            } else {
                broadcast(ACTION_UPDATE, "fileinfo", fileInfo, thread);
            }
            end(complete ? fileDao : null);
        }

        /** Leaves the task list; a restart asked for meanwhile starts again, and after a finished
         * file the first waiting one starts when nothing else is downloading. */
        private void end(FileInfoDao fileDao) {
            synchronized (tasks) {
                tasks.remove(id);
                if (restart) {
                    FileInfo self = new FileInfo();
                    self.setId(id);
                    startTask(self);
                } else if (fileDao != null && tasks.isEmpty()) {
                    for (FileInfo next : fileDao.findUnfinished()) {
                        if ("wait".equals(next.getLoadingState())) {
                            startTask(next);
                            break;
                        }
                    }
                }
                if (tasks.isEmpty()) {
                    stopSelf();
                }
            }
        }
    }
}
