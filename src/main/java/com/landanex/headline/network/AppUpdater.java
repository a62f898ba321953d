/*
 * Asks a remote endpoint whether a newer app version exists and, depending on the answer, shows a
 * forced or optional update dialog, downloads the APK and opens the system installer. checkUpdate
 * sends the current version code, and a response with status "200" goes to handleVersion; every
 * other outcome calls listener.initialize so the app carries on starting up. Confirming either
 * dialog runs downloadApk, which makes this object the listener of the shared downloader. Progress
 * callbacks then update a notification and start the installer once all bytes have arrived.
 * handleVersion must have set appVersion before downloadApk reads its URL.
 */
package com.landanex.headline.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.bean.AppVersionApIResult;
import com.landanex.headline.bean.AppVersionView;
import com.landanex.headline.dialog.MessageDialog;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.common.DownloadProgressDialog;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppUpdater implements ImageDownloader.DownloadListener2 {
    public Map<String, Object> params = new HashMap<>();
    Context context;
    boolean forceUpdate;
    NetworkCallback listener;
    ImageDownloader downloader;
    /**
     * Holds the dialog from the most recent progress callback, and onState posts its error
     * notification through it.
     */
    DownloadProgressDialog progressDialog;
    /**
     * Set by handleVersion; downloadApk reads the download URL from it.
     */
    AppVersionView appVersion;

    /**
     * The download target and the installer both use the same file, built from downloadDir and
     * apkFileName.
     */
    private final String downloadDir = StoragePaths.apkDir;
    private final String apkFileName = "headline.apk";

    public AppUpdater(NetworkCallback listener, Context context, boolean forceUpdate) {
        this.listener = listener;
        this.context = context;
        this.forceUpdate = forceUpdate;
    }

    String normalizeUrl(String url) {
        return url.replaceAll("\\/", "/");
    }

    public void checkUpdate() {
        // The raw response string is used rather than parsed data, and request errors are not
        // shown to the user.
        VolleyService.newInstance("https://api.newsapp.example/ec/site/v1/appVersions/get.htm")
                .setDataParse(false)
                .setShowError(false)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> logParams = new HashMap<>();
                        // The version code is sent as a string; a code of 12 is sent as "12".
                        logParams.put("var", DensityUtils.getVersionCode(context) + "");
                        logParams.put("key", "andriod_Headline");
                        return logParams;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String url, String response, Object data) {
                        // The status is compared as a string, so a response with status "500"
                        // skips parsing and goes straight to listener.initialize.
                        if ("200".equals(JsonUtils.getStatusCode(response))) {
                            AppVersionApIResult apiResult = JsonUtils.fromJson(response, AppVersionApIResult.class);
                            handleVersion(apiResult.getAppVersionView());
                        } else {
                            listener.initialize(context);
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                        listener.initialize(context);
                    }
                }).doGet();
    }

    /**
     * Dispatches on isForce: "Y" shows the forced dialog and "N" the optional one. A null view or
     * any other value resumes normal startup.
     */
    protected void handleVersion(AppVersionView appVersionView) {
        this.appVersion = appVersionView;
        if (appVersionView == null) {
            listener.initialize(context);
        } else if (appVersion.getIsForce().equals("Y")) {
            // 强制更新
            showForceUpdateDialog(appVersion);
        } else if (appVersion.getIsForce().equals("N")){
            // 不强制
            showOptionalUpdateDialog(appVersion);
        } else {
            listener.initialize(context);
        }
    }

    /*monitor download*/
    @Override
    public void onProgress(String url, long maxCount, long currCount) {
        // Float division keeps the fraction; 512 of 2048 bytes gives 0.25 * 100 = 25 percent,
        // where integer division would give 0.
        int percent = (int) ((float) currCount / maxCount * 100.0F);
        showProgressDialog(percent, (int) currCount, (int) maxCount);
        // Completion is detected only by equal counts; it then clears the isFirstTime flag, posts
        // the success notification and launches the installer.
        if (maxCount == currCount) {// download success
            PrefsHelper.getInstance(context).put("isFirstTime", false);
            progressDialog.setDownloadedSize((int) currCount);
            progressDialog.showNotification(context, context.getResources().getString(R.string.appUpdateSuccess));
            installApk();
        }
    }

    private void showProgressDialog(int percent, int currCount, int maxCount) {
        // A fresh dialog is built on every call, sized by the total byte count, and then given the
        // current size and percent.
        progressDialog = new DownloadProgressDialog(maxCount, context, downloadDir, apkFileName);
        progressDialog.setDownloadedSize(currCount);
        progressDialog.setProgress(percent);
        progressDialog.showNotification(context, context.getResources().getString(R.string.appUpdating));
    }

    @Override
    public void onState(String url, int state) {
        // Only the two failure states post the error notification; any other state is ignored
        // here.
        if (state == ImageDownloader.STATE_TRANSFER_FAILED || state == ImageDownloader.STATE_REQUEST_FAILED) {
            progressDialog.showNotification(context, context.getResources().getString(R.string.appUpdateError));
        }
    }

    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI is paired with the APK MIME type so the system package installer handles
        // the intent.
        intent.setDataAndType(Uri.fromFile(new File(downloadDir, apkFileName)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /*download apk*/
    private void downloadApk() {
        File destination = new File(downloadDir, apkFileName);
        // The parent directory is created so the downloader can write into it.
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();
        if (! destination.exists()) {
            try {
                destination.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Whatever file now exists at the path, including one just created above, is deleted
        // before the download starts.
        if (destination.exists()) {
            destination.delete();
        }
        downloader = ImageDownloader.getInstance();
        // The downloader is a shared instance, so setting this listener routes its onProgress and
        // onState callbacks to this updater.
        downloader.setListener(this);
        downloader.download(normalizeUrl(appVersion.getUrl()), destination);
    }

    /***
     * must update
     */
    protected void showForceUpdateDialog(AppVersionView appVersionView) {
        // The listener is refreshed before the dialog appears. Because the dialog is not
        // cancelable, the user must either confirm, which downloads, or close, which calls
        // listener.reset.
        listener.refresh(context);
        MessageDialog messageDialog = new MessageDialog(context
                , appVersionView.getVerShow()
                , appVersionView.getDesc()
                , new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                dialog.dismiss();
                downloadApk();
            }
        }, new MessageDialog.CloseListener() {
            @Override
            public void onCloseClick(Dialog dialog) {
                dialog.dismiss();
                listener.reset();
            }
        }, 1);

        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    /***
     * optionaly update
     */
    protected void showOptionalUpdateDialog(final AppVersionView appVersionView) {
        // The listener is released before the dialog appears. Confirming calls initializeForced
        // with true and starts the download; closing calls it with false.
        listener.release(context);
        MessageDialog messageDialog = new MessageDialog(context, appVersionView.getVerShow(), appVersionView.getDesc(), new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                listener.initializeForced(context, true);
                dialog.dismiss();
                downloadApk();
                Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
            }
        }, new MessageDialog.CloseListener() {
            @Override
            public void onCloseClick(Dialog dialog) {
                // Stores the offered version under a key built from the current version code; with
                // code 12 and verShow "2.0", key "Version12" holds "2.0".
                PrefsHelper.getInstance(context).put("Version"+DensityUtils.getVersionCode(context), appVersionView.getVerShow());
                dialog.dismiss();
                listener.initializeForced(context, false);
            }
        }, 0);
        messageDialog.setCancelable(false);
        messageDialog.show();
    }
}
