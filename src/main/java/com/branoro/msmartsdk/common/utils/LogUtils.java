/*
 * Static logging facade that prints to logcat and, once file saving is started, also queues each
 * entry for a background thread that appends batches to a file on external storage. Every level
 * method builds a tag holding the caller's class, method and line, then calls log. log filters by
 * DEFAULT_LOG_LEVEL, prints, and while SAVE_TO_FILE is set pushes a LogEntry onto logQueue and
 * pings LogHandler. startSaveLogs creates the handler thread; stopSaveLogs quits it and writes
 * whatever is still queued on the calling thread.
 */
package com.branoro.msmartsdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * e 错误信息
 * w 预期的错误信息
 * i 关键业务日志
 * d 调试日志
 * v 冗余的调试日志
 */

public class LogUtils {

    //tag
    public static final String TAG = "SLK";
    //LOG目录名
    public static final String LOG_DIR = "SLK";
    //最大批量
    public static final int BATCH_SIZE = 20;
    //调试信息
    public static final int DEBUG = android.util.Log.DEBUG;
    //错误信息
    public static final int ERROR = android.util.Log.ERROR;
    //关键业务日志
    public static final int INFO = android.util.Log.INFO;
    //预期的错误信息
    public static final int WARN = android.util.Log.WARN;
    //冗余的调试日志
    public static final int VERBOSE = android.util.Log.VERBOSE;
    //排除LOG
    public static final int NOLOG = android.util.Log.ASSERT + 1;
    /**
     * Used in the handler thread's name and as the prefix of the log file name.
     */
    private static String appName = "Default";
    //上下文
    private static WeakReference<Context> contextRef;

    //是否存文件
    public static boolean SAVE_TO_FILE = false;
    //默认输出等级
    public static int DEFAULT_LOG_LEVEL = DEBUG;

    //LOG文件
    private static File logFile;

    //日志队列
    private static BlockingQueue<LogEntry> logQueue = new LinkedBlockingQueue<>();
    //是否有任务
    private static boolean flushPending = false;
    //保存消息内容
    private static final StringBuilder messageBuffer = new StringBuilder();
    /**
     * Reused for every written line; only flushLogs touches it, and that method holds the class
     * lock.
     */
    private static final Timestamp timestamp = new Timestamp(System.currentTimeMillis());

    /**
     * Looper of the background writer thread; null until startSaveLogs and again after
     * stopSaveLogs.
     */
    private static Looper logLooper = null;
    private static LogHandler logHandler = null;

    public static void create(Context context){
        // Held weakly so the logger does not keep the context alive; flushLogs reads it only while
        // building a new log file.
        contextRef = new WeakReference<>(context);
    }

    /**
     * 打开日志
     * @param log
     */
    public static void enableLog(boolean log){
        // Disabling sets the threshold above ASSERT, which hides every level except ERROR, because
        // log always lets ERROR through.
        DEFAULT_LOG_LEVEL = log?DEBUG:NOLOG;
    }

    /**
     * Each level has the same five forms: bare message, tag plus message, tag plus bytes rendered
     * as spaced hex, tag plus message with an object appended, and tag plus message with a
     * Throwable.
     */
    public static void v(String msg){
        LogUtils.log(LogUtils.VERBOSE,formatTag(""),msg,null);
    }

    public static void v(String tag, String msg) {

        LogUtils.log(LogUtils.VERBOSE,formatTag(tag),msg,null);
    }

    public static void v(String tag, byte[] bytes) {
        LogUtils.log(LogUtils.VERBOSE,formatTag(tag),Util.bytesToSpaceHexString(bytes),null);
    }

    public static void v(String tag, String msg,Object obj) {

        // The object's toString is appended with no separator, and " null " is appended when it is
        // absent.
        LogUtils.log(LogUtils.VERBOSE,formatTag(tag),msg + (obj != null? obj.toString() : " null "),null);
    }

    public static void v(String tag, String msg,Throwable error) {

        LogUtils.log(LogUtils.VERBOSE,formatTag(tag),msg,error);
    }

    public static void i(String msg){
        LogUtils.log(LogUtils.INFO,formatTag(""),msg,null);
    }

    public static void i(String tag, String msg) {

        LogUtils.log(LogUtils.INFO,formatTag(tag),msg,null);
    }

    public static void i(String tag, byte[] bytes) {
        LogUtils.log(LogUtils.INFO,formatTag(tag),Util.bytesToSpaceHexString(bytes),null);
    }

    public static void i(String tag, String msg,Object obj) {

        LogUtils.log(LogUtils.INFO,formatTag(tag),msg + (obj != null? obj.toString() : " null "),null);
    }

    public static void i(String tag, String msg ,Throwable error) {

        LogUtils.log(LogUtils.INFO,formatTag(tag),msg,error);
    }

    public static void d(String msg){
        LogUtils.log(LogUtils.DEBUG,formatTag(""),msg,null);
    }

    public static void d(String tag, String msg) {

        LogUtils.log(LogUtils.DEBUG,formatTag(tag),msg,null);
    }

    public static void d(String tag, byte[] bytes) {
        LogUtils.log(LogUtils.DEBUG,formatTag(tag),Util.bytesToSpaceHexString(bytes),null);
    }

    public static void d(String tag, String msg,Object obj) {

        LogUtils.log(LogUtils.DEBUG,formatTag(tag),msg + (obj != null? obj.toString() : " null "),null);
    }

    public static void d(String tag, String msg , Throwable error) {

        LogUtils.log(LogUtils.DEBUG,formatTag(tag),msg,error);
    }

    public static void e(String msg){
        LogUtils.log(LogUtils.ERROR,formatTag(""),msg,null);
    }

    public static void e(String tag, String msg) {

        LogUtils.log(LogUtils.ERROR,formatTag(tag),msg,null);
    }

    public static void e(String tag, byte[] bytes) {
        LogUtils.log(LogUtils.ERROR,formatTag(tag),Util.bytesToSpaceHexString(bytes),null);
    }

    public static void e(String tag, String msg,Object obj) {

        LogUtils.log(LogUtils.ERROR,formatTag(tag),msg + (obj != null? obj.toString() : " null "),null);
    }

    public static void e(String tag, String msg , Throwable error) {

        LogUtils.log(LogUtils.ERROR,formatTag(tag),msg,error);
    }

    public static void w(String msg){
        LogUtils.log(LogUtils.WARN,formatTag(""),msg,null);
    }

    public static void w(String tag, String msg) {

        LogUtils.log(LogUtils.WARN,formatTag(tag),msg,null);
    }

    public static void w(String tag, byte[] bytes) {
        LogUtils.log(LogUtils.WARN,formatTag(tag),Util.bytesToSpaceHexString(bytes),null);
    }

    public static void w(String tag, String msg,Object obj) {

        LogUtils.log(LogUtils.WARN,formatTag(tag),msg + (obj != null? obj.toString() : " null "),null);
    }

    public static void w(String tag, String msg , Throwable error) {

        LogUtils.log(LogUtils.WARN,formatTag(tag),msg,error);
    }

    private static void log(int level, String tag, String msg,Throwable error) {

        // With the default DEBUG threshold (3), VERBOSE (2) is dropped while DEBUG, INFO, WARN and
        // ERROR (3 to 6) pass.
        if(ERROR == level || level >= DEFAULT_LOG_LEVEL){

            switch (level){
                case VERBOSE:
                    android.util.Log.v(tag, msg, error);
                    break;
                case DEBUG:
                    android.util.Log.d(tag, msg, error);
                    break;
                case INFO:
                    android.util.Log.i(tag, msg, error);
                    break;
                case WARN:
                    android.util.Log.w(tag, msg, error);
                    break;
                case ERROR:
                    android.util.Log.e(tag, msg, error);
                    break;
                default:
                    android.util.Log.v(tag, msg, error);
            }

            // messageBuffer is shared static state, so it is only used while holding its lock.
            synchronized (messageBuffer) {
            // The shared buffer is cleared before each use; the message and the stack trace text
            // are joined by a tab.
            messageBuffer.setLength(0);
            try {
                if(msg != null){
                    messageBuffer.append(msg);
                }
                if(error != null){
                    messageBuffer.append("\t").append(android.util.Log.getStackTraceString(error));
                }
            } catch (Exception e) {
                messageBuffer.append(e.getMessage());
            }
            if(SAVE_TO_FILE){
                LogEntry logEntry = new LogEntry();
                logEntry.logLevel = level;
                logEntry.tag = tag;
                // toString copies the buffer, so the queued text is unaffected when the buffer is
                // reused by the next call.
                logEntry.msg = messageBuffer.toString();
                try {
                    // The queue has no practical capacity limit, so put does not wait; before
                    // startSaveLogs creates the handler, entries just accumulate in the queue.
                    logQueue.put(logEntry);
                    if(logHandler != null){
                        logHandler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            }
        }
    }

    private static String formatTag(String tag) {
        // Index 4 relies on formatTag being called directly from one of the public level methods,
        // so the reported frame is their caller; adding a wrapping call would report the wrong
        // frame.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        String fullClassName = traceElement.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = traceElement.getMethodName();
        int lineNumber = traceElement.getLineNumber();

        String format = "[%s.%s(Line:%d)]";
        String location = String.format(format, className, methodName, lineNumber);

        return TAG + ": " +(TextUtils.isEmpty(tag) ? "" : tag) + ":" + location;
    }

    public static void startSaveLogs(){
        SAVE_TO_FILE = true;
        // An existing looper is reused, but a new handler is always created and pinged at once so
        // entries queued earlier are checked right away.
        if(logLooper == null){
            HandlerThread handlerThread = new HandlerThread("LogExThread-" + appName);
            handlerThread.start();
            logLooper = handlerThread.getLooper();
        }
        logHandler = new LogHandler(logLooper);
        logHandler.sendEmptyMessage(1);
    }

    public static void stopSaveLogs(){
        SAVE_TO_FILE = false;
        if(logLooper != null){
            // Quitting drops messages still waiting for the looper, so the remaining entries are
            // written here on the calling thread; clearing logFile makes the next start open a new
            // file.
            logLooper.quit();
        }
        logLooper = null;
        synchronized (LogUtils.class) {
            if(!logQueue.isEmpty()){
                flushLogs(logQueue.size());
            }
            logFile = null;
        }
    }

    /**
     * Writes at most MAX_BATCH_SIZE queued entries and creates the directory and file on first
     * use. It returns early with the queue untouched when external storage is not mounted or the
     * file cannot be created.
     */
    private static synchronized void flushLogs(int MAX_BATCH_SIZE) {
        if(!isSDCardAvailable()){
            return;
        }
        if(logFile == null){
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_DIR);
            if(!dir.exists()){
                dir.mkdir();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
            String logFileName = String.valueOf(System.currentTimeMillis());
            if(appName != null){
                logFileName = appName + "-";

                if(contextRef != null){
                    Context context = contextRef.get();
                    if(context != null){
                        // 设备信息只拼接，不写入文件名
                        String deviceInfo = "(MANUFACTURER:" + Build.MANUFACTURER + ")"
                                + "\t(MODEL:" + Build.MODEL + ")"
                                + "\t(VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ")"
                                + "\t(SDK versionName:" + "2.1.14" + ")";
                    }
                }

                // 文件名中拼入字符串 "null"
                logFileName = logFileName + null + "-" + simpleDateFormat.format(new Date()) + ".log";
            }
            // The file chosen here is kept for every later flush until stopSaveLogs clears it.
            logFile = new File(dir.getAbsolutePath() + File.separator + logFileName);
        }
        try {
            if(!logFile.exists()){
                logFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        BufferedWriter fileWriter = null;
        try {
            fileWriter = new BufferedWriter(new FileWriter(logFile, true));
            // The batch is capped by the queue size read now; flushLogs is the only remover and
            // holds the class lock, so take() below does not wait. With 25 queued and a cap of 20,
            // it writes 20 and leaves 5.
            int batchS = logQueue.size() > MAX_BATCH_SIZE ? MAX_BATCH_SIZE : logQueue.size();
            for(int i = 0; i < batchS; ++i){
                LogEntry logEntry = logQueue.take();
                String logLevel = "V";
                switch (logEntry.logLevel){
                    case VERBOSE:
                        logLevel = "V";
                        break;
                    case DEBUG:
                        logLevel = "D";
                        break;
                    case INFO:
                        logLevel = "I";
                        break;
                    case WARN:
                        logLevel = "W";
                        break;
                    case ERROR:
                        logLevel = "E";
                        break;
                    default:
                }
                // Each line is stamped with the time it is written rather than the time it was
                // logged, in the form: level letter, tab, timestamp, tag in parentheses, tab,
                // message.
                timestamp.setTime(System.currentTimeMillis());
                fileWriter.append(logLevel + "\t" + timestamp.toString() + " (" + logEntry.tag + ")\t" + logEntry.msg);
                fileWriter.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally {
            try {
                if(fileWriter != null){
                    fileWriter.close();
                }
            } catch (IOException e) {

            }
        }
    }

    static final class LogHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Every log call sends this message, so a write happens once 20 entries are
                    // pending. Smaller backlogs are written here only while flushPending is set,
                    // and otherwise wait for later entries or for stopSaveLogs.
                    if(logQueue.size() >= BATCH_SIZE){
                        flushLogs(BATCH_SIZE);
                    }else if(flushPending && !logQueue.isEmpty()){
                        flushLogs(logQueue.size());
                    }
                    break;
            }
        }

        public LogHandler(Looper looper){
            super(looper);
        }
    }

    public static boolean isSDCardAvailable(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Snapshot of one log call, carried from log to the writer thread.
     */
    public static class LogEntry {
        public int logLevel;
        public String msg;
        public String tag;
    }
}
