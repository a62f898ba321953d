package com.landanex.headline.utils;

import com.landanex.headline.utils.analytics.TextFileWriter;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the crash that ends the process in a file under the log dir, and reports it at the next
 * start.
 */
public class CrashLogger {
    private static final String TAG = "CrashLogger";
    /**
     * The crash not reported yet; once reported it is kept as crash_<time written>.log.
     */
    private static final String PENDING_FILE = "crash.log";

    private static CrashLogger instance;

    public static synchronized CrashLogger getInstance() {
        if (instance == null) {
            instance = new CrashLogger();
        }
        return instance;
    }

    public void logException(Throwable ex) {
        String text = DateUtils.getCurrentTime() + "\n" + StringUtils.getStackTraceString(ex);
        TextFileWriter.writeFile(text, StoragePaths.logDir + File.separator + PENDING_FILE, false);
    }

    public void checkPendingCrash() {
        File pending = new File(StoragePaths.logDir, PENDING_FILE);
        if (!pending.isFile()) {
            return;
        }
        try {
            Logger.info(TAG, "the last run crashed:\n" + FileUtils.readFileToString(pending));
        } catch (IOException e) {
            Logger.verbose(TAG, StringUtils.getStackTraceString(e));
        }
        pending.renameTo(new File(StoragePaths.logDir, "crash_" + pending.lastModified() + ".log"));
    }
}
