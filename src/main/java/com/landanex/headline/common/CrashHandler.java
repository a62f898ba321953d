/*
 * Replaces the process-wide default uncaught-exception handler with one shared instance and keeps
 * the earlier default. When a crash carries a throwable, a helper thread shows a toast, writes the
 * error to the crash log and the verbose log, finishes the activities and kills the process.
 * Meanwhile the crashing thread sleeps four seconds, then kills the process and exits on its own.
 * install must run first, because the toast uses the stored application as its context.
 */
package com.landanex.headline.common;

import android.os.Looper;
import android.widget.Toast;

import com.landanex.headline.utils.CrashLogger;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

/**
 * 崩溃处理
 *
 */
// 单例类设计
class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private SKGHeadlineApplication application;
    private Thread.UncaughtExceptionHandler defaultHandler; // 默认的处理程序

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void install(SKGHeadlineApplication app) {
        application = app;
        // Kept so that throwables this handler declines can be handed on to it; only a null
        // throwable is declined.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        if (handleException(ex) || defaultHandler == null) {
            try {
                // Gives the helper thread time to show the toast and write the logs before this
                // thread ends the process.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                Logger.verbose(
                        "UncaughtException",
                        StringUtils.getStackTraceString(ex) + "-->from: "
                                + this.getClass().getName());

            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集并记录错误信息.
     *
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                // Looper：它把一个普通的线程变为一个能够接受并处理消息的线程。
                Looper.prepare();
                Toast.makeText(application, "程序出错啦...", Toast.LENGTH_SHORT)
                        .show();
                // 保存错误日志
                CrashLogger.getInstance().logException(ex);
                Logger.verbose("UncaughtException",
                        StringUtils.getStackTraceString(ex));
                ex.printStackTrace();

                SKGHeadlineApplication.finishActivities();

                android.os.Process.killProcess(android.os.Process.myPid());

                // Looper.loop()进入loop的主循环！！！
                // 而调用了Looper.quit()就意味着loop的死亡，MessageQueue.next()将返回null，loop()方法将返回，线程执行完毕。
                Looper.loop();
            }
        }.start();
        return true;
    }
}
