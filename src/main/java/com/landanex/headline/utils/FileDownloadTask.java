/*
 * Downloads the file at a listener-supplied URL into the application cache directory on a
 * background thread, reporting progress, success and failure back through that listener. execute
 * receives a DownloadListener2; download derives the cache file name from the URL, with ".0" added
 * for gif URLs, then calls transferFile up to three times with a two-second pause between
 * attempts. transferFile reuses an existing file whose length matches the server's Content-Length,
 * otherwise streams the body in 8 KB chunks and publishes (bytes so far, total) after each one.
 * onPostExecute then reports the final path or the failure, and cancelDownload stops the copy at
 * the next chunk.
 */
package com.landanex.headline.utils;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.landanex.headline.common.SKGHeadlineApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Params is the listener, each progress update is [bytes written, total size], and the result says
 * whether the file ended up on disk.
 */
public final class FileDownloadTask extends AsyncTask<FileDownloadTask.DownloadListener2, Integer, Boolean> {

    /**
     * Taken from the first execute argument only when still unassigned; every callback and URL
     * lookup goes through it.
     */
    DownloadListener2 listener;
    /**
     * Checked by the copy loop once per chunk on the worker thread.
     */
    boolean cancelled;

    /**
     * Derives the cache file name from the URL, so the same URL maps to the same file and a later
     * run can find an earlier download.
     */
    com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator downloader;
    final int maxRetries = 3;
    /**
     * Counts attempts after the first and is never reset, so it carries over if download runs
     * again on this instance.
     */
    int retryCount;

    /**
     * Target path in the cache; findExistingFile may append ".0", and onSuccess receives whatever
     * value it ends with.
     */
    String filePath;

    @Override
    protected Boolean doInBackground(DownloadListener2... arg0) {
        return download(arg0);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyProgress(values);
    }

    public FileDownloadTask() {
        this.cancelled = false;
        downloader = new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator();
    }

    protected Boolean download(DownloadListener2... params) {
        if (listener == null) {
            listener = params[0];
        }
        boolean result = false;
        try {

            // A URL ending in "gif" maps to cacheDir/<generated name>.0, any other URL to
            // cacheDir/<generated name> with no suffix.
            if (listener.getUrl().endsWith("gif")) {
                filePath = SKGHeadlineApplication.cacheDir
                        + File.separator
                        + downloader.generate(listener
                        .getUrl()) + ".0";
            } else {
                filePath = SKGHeadlineApplication.cacheDir
                        + File.separator
                        + downloader.generate(listener
                        .getUrl());
            }
            // When a download is already in progress on this instance, nothing is fetched and the
            // result stays false, which the listener receives as onFailure.
            if (!downloading) {
                downloading = true;
                result = transferFile();
                // With maxRetries 3 there are at most three attempts: the first, then retryCount 1
                // and 2, each after a 2-second sleep on the worker thread.
                while (!result && ++retryCount < maxRetries) {
                    SystemClock.sleep(2000);
                    result = transferFile();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared on every path out, including after an exception while building the path.
        downloading = false;

        return result;
    }

    /**
     * Runs on the UI thread with [completed bytes, total size] from transferFile; the total is -1
     * when no response gave a length.
     */
    protected void notifyProgress(Integer... processes) {
        listener.onProgress(listener.getUrl(), processes[0], processes[1]);
    }

    /**
     * true passes the final filePath to onSuccess, false calls onFailure.
     */
    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        if (result != null) {
            if (result) {
                listener.onSuccess(listener.getUrl(), filePath);
            } else {
                listener.onFailure(listener.getUrl());
            }
        }

    }

    // Checks for an already downloaded file, also under the ".0" suffix
    private boolean findExistingFile() {

        // The exact path wins; only when it is absent does a ".0" variant count, and filePath is
        // then switched to it so the size check and onSuccess use that name.
        if (!new File(filePath).exists()) {
            if (new File(filePath + ".0").exists()) {
                filePath += ".0";
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private Boolean transferFile() {
        boolean result = false;
        File targetFile = new File(filePath);
        BufferedInputStream bois = null;
        BufferedOutputStream bos = null;
        DefaultHttpClient httpClient = null;
        HttpURLConnection http = null;
        try {
            InputStream is = null;
            int size = 0;
            // The server length is read before the cache check so an existing file can be compared
            // against it.
            http = (HttpURLConnection) new URL(listener.getUrl()).openConnection();
            size = http.getContentLength();
            if (findExistingFile()) {
                targetFile = new File(filePath);
                // A length of -1 means the server sent none, so an existing file is accepted
                // without a size check; any other mismatch marks the file as stale or partial.
                if (size == -1 || size == targetFile.length()) {
                    result = true;
                    // Reports the cached file as fully complete, e.g. (2048, 2048), before
                    // returning.
                    publishProgress(new Integer[] {
                            size, size
                    });
                    return true;
                } else {
                    targetFile.delete();
                }
            }

            // Falls back to a second request through Apache HttpClient; if the status is not 200,
            // is stays null, the read below fails, and the catch deletes the file.
            if (size == -1) {// no content length in http response
                httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(listener.getUrl());
                HttpResponse httpResponse;
                httpResponse = httpClient.execute(httpGet);
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    HttpEntity entity = httpResponse.getEntity();
                    is = entity.getContent();
                    // Can still be -1 when this response has no length either, and progress then
                    // carries -1 as the total.
                    size = (int) entity.getContentLength();
                }
            } else {
                is = http.getInputStream();
            }
            // The cache directory is created if needed before the output stream opens.
            if (!targetFile.getParentFile().exists())
                targetFile.getParentFile().mkdirs();
            targetFile.createNewFile();
            final FileOutputStream fos = new FileOutputStream(targetFile);
            // Both streams buffer 8 KB, and the copy loop reads up to 8 KB at a time.
            bois = new BufferedInputStream(is, 8 * 1024);
            bos = new BufferedOutputStream(fos, 8 * 1024);
            final byte[] bytes = new byte[8 * 1024];
            int current = 0;
            int count = 0;
            while ((current = bois.read(bytes)) != -1) {
                // Cancellation is seen only after a read returns, so a blocked read delays it; the
                // partial file is removed.
                if(cancelled){
                    result = false;
                    targetFile.delete();
                    return false;
                }
                bos.write(bytes, 0, current);
                count += current;
                // A 20000-byte body read in full 8 KB chunks publishes (8192, 20000), (16384,
                // 20000), (20000, 20000).
                publishProgress(new Integer[] {
                        count, size
                });
            }

            result = true;
            return true;
        } catch (Exception e) {

            e.printStackTrace();

            // Removing the partial file stops a later existence check from taking it as complete
            // when the server sends no length.
            targetFile.delete();

            return false;
        } finally {
            // Runs after every return in the try, including the early cache hit, to release the
            // connection, the fallback client and both streams.
            if (http != null)
                http.disconnect();
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            if (bois != null)
                try {
                    bois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Callbacks are called from onProgressUpdate and onPostExecute, so they run on the UI thread.
     */
    public static interface DownloadListener2 {
        public String getUrl();

        public void onSuccess(String fileUrl, String localPath);

        public void onProgress(String fileUrl, int completeSize, int fileSize);

        public void onFailure(String fileUrl);
    }


    /**
     * Gives empty bodies for the three callbacks, so a subclass supplies getUrl and overrides only
     * what it needs.
     */
    public abstract static class DownloadListenerAdapter implements FileDownloadTask.DownloadListener2 {
        @Override
        public void onSuccess(String fileUrl, String localPath) {

        }

        @Override
        public void onProgress(String fileUrl, int completeSize, int fileSize) {

        }

        @Override
        public void onFailure(String fileUrl) {

        }
    }


    /**
     * Set and cleared inside download on the worker thread.
     */
    boolean downloading;

    /**
     * Takes effect at the next chunk in transferFile; a stopped copy counts as a failed attempt,
     * so the retry loop still runs and the listener finally gets onFailure.
     */
    public void cancelDownload() {
        cancelled = true;
    }
}
