/*
 * Shows and updates a single download progress notification built on a custom RemoteViews layout.
 * The constructor prepares a NotificationCompat.Builder once; callers then push values through
 * setProgress and setDownloadedSize and call showNotification, which rebuilds the content from
 * those fields and posts it under a fixed id. cancelNotification and hideNotification both remove
 * that same id.
 */
package com.landanex.headline.ui.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.landanex.headline.R;
import com.landanex.headline.ui.MainActivity;

/**
 * <p>
 * 通用 下载进度通知栏管理功能
 */
public final class DownloadProgressDialog {
    /**
     * Upper bound of the progress bar, measured in the same unit as downloadedSize.
     */
    private int maxProgress;
    private int downloadedSize;
    /**
     * Percentage shown as text only; the bar is driven by downloadedSize, so the two are set
     * separately.
     */
    private int progress;
    private Context context;
    private CharSequence title;
    private String downloadUrl;// 下載URL
    private String savePath;// 保存目录路径 包括文件名
    private long startTime;//创建时间戳
    NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    /**
     * 创建下载进度通知
     *
     * @param maxProgress 进度条最大值
     * @param context
     */
    public DownloadProgressDialog(final int maxProgress, Context context,
                                  String downloadUrl, String savePath) {
        super();
        this.maxProgress = maxProgress;
        this.downloadedSize = 0;
        this.startTime = System.currentTimeMillis();
        this.context = context;
        this.title = context.getString(R.string.appUpdating);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        builder = new NotificationCompat.Builder(context);
        // context and title are assigned above because createNotification reads both; it
        // configures the builder created on the previous line and returns that same instance.
        builder = createNotification(android.R.drawable.stat_sys_download);



    }


    /**
     * 设置进度百分比
     *
     * @param progress
     */
    public void setProgress(final int progress) {
        // Only stores the value; nothing on screen changes until showNotification is called.
        this.progress = progress;
    }

    /**
     * 设置已下载大小
     *
     * @param downloadedSize
     */
    public void setDownloadedSize(final int downloadedSize) {
        this.downloadedSize = downloadedSize;
        Log.i("downLoadFileSize:",String.valueOf(downloadedSize));
    }

    /**
     * 创建Notification
     *
     * @param icon
     * @return NotificationCompat.Builder
     */
    public NotificationCompat.Builder createNotification(int icon) {
        Intent nFIntent = new Intent(context, MainActivity.class);//点击后跳转mainActivity
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);


        builder.setLargeIcon(logoBitmap)//最右侧大图标
                .setOngoing(true)//true使notification变为ongoing，用户不能手动清除
                .setContentTitle(title)
                .setContentText(title)
                .setSmallIcon(icon)//小图标
                .setAutoCancel(true)
                .setOngoing(true)
                .setTicker(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        final PendingIntent contentIndent = PendingIntent.getActivity(context, 0, nFIntent, 0);
        builder.setContentIntent(contentIndent);
        return builder;
    }

    /**
     * 创建Notification 的 content
     *
     * @param contentTitle
     * @return RemoteViews
     */
    public RemoteViews createRemoteViews(final CharSequence contentTitle) {
        // Built fresh on every call from the current fields, e.g. maxProgress 1000, downloadedSize
        // 250 and progress 25 give a quarter-full bar and the text 25%.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_update_version_notification);
        remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.icon);
        remoteViews.setTextViewText(R.id.tv_titleNotification, contentTitle);
        remoteViews.setTextViewText(R.id.tv_progressBarText, progress + "%");
        // The final false makes the bar determinate.
        remoteViews.setProgressBar(R.id.pb_loadNotification, maxProgress, downloadedSize, false);
        return remoteViews;
    }

    /**
     * 实例化并显示notification
     *
     * @param context
     * @param contentTitle
     */
    public void showNotification(Context context, CharSequence contentTitle) {

        builder.setContent(createRemoteViews(contentTitle));//实例化并显示notification
        // Posting again under id 888 replaces the earlier notification instead of adding a second
        // one, so repeated calls update it in place.
        notificationManager.notify(888, builder.build());
    }

    /**
     * 隐藏notification 并不是取消下载服务
     * @param context
     * @param contentTitle
     */
    public void cancelNotification(Context context, CharSequence contentTitle) {
        // Removes the notification posted by showNotification through their shared id 888.
        notificationManager.cancel(888);
    }
    /**
     * 隐藏notification 并不是取消下载服务
     * @param context
     * @param contentTitle
     */
    public void hideNotification(Context context, CharSequence contentTitle) {
        notificationManager.cancel(888);
    }
}
