/*
 * Holds process-wide SDK state in a lazily created singleton. initSDKWithAppID checks and stores
 * the app credentials, the application context and a fixed client type, creates the third-party
 * manager and starts network monitoring. Other SDK classes read these back through the getters;
 * MSCManager, for example, takes its context from getAppContext. setServerType rewrites the static
 * host used by both HTTP clients, and the logging switches pass through to LogUtils. Until
 * initialization runs, the getters return null or empty strings.
 */
package com.branoro.msmartsdk.openapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.network.NetworkMonitor;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.middleware.third.MSmartThirdManagerImp;
import com.branoro.msmartsdk.openapi.third.MSmartThirdManager;

public final class MSmartSDK {
    private static final String TAG = "MSmartSDK";
    private static final String CLIENT_TYPE = "1";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MSmartSDK mInstance = null;

    private Application mApplication;
    private Context mContext;
    private String mClientType = "";

    private String appSrc = "";
    private String appKey = "";
    private String appId = "";

    private static final int SERVER_TYPE_INLAND_DEBUG = 0;
    private static final int SERVER_TYPE_INLAND_RELEASE = 1;
    private static final int SERVER_TYPE_OVERSEAS_RELEASE = 2;

    private MSmartThirdManager thirdManager;

    private MSmartSDK() {
    }

    /**
     * The unlocked check skips the lock once an instance exists. The second check, under the class
     * lock, stops two threads from both creating one.
     */
    public static MSmartSDK getInstance() {
        if (mInstance == null) {
            synchronized (MSmartSDK.class) {
                if (mInstance == null) {
                    mInstance = new MSmartSDK();
                }
            }
        }
        return mInstance;
    }

    public final void initSDKWithAppID(Context context, String appID, String appKey, String appSrc) {
        // All four arguments are required. A null context or an empty id, key or source throws
        // IllegalArgumentException before any state changes.
        if (context == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSrc)) {
            throw new IllegalArgumentException("Initializing SDK failed,params should not be null!");
        }
        LogUtils.i("Smart living kit lib init,version:2.1.14");
        // Keeps the application context rather than the one passed in. Calling init again
        // overwrites the credentials and replaces thirdManager with a new instance.
        this.mContext = context.getApplicationContext();
        this.mClientType = CLIENT_TYPE;

        this.appId = appID;
        this.appKey = appKey;
        this.appSrc = appSrc;
        thirdManager = new MSmartThirdManagerImp();

        NetworkMonitor.getInstance().startMonitoring(mContext);
        // The app key is masked as *** in the log.
        LogUtils.v(TAG, String.format("Initializing SDK success:{appID:%s,appKey:%s,appSrc:%s}", appID, "***", appSrc));
    }

    /**
     * Same as the Context overload, but it also stores the Application returned by getApplication,
     * which this class sets nowhere else.
     */
    public final void initSDKWithAppID(Application app, String appID, String appKey, String appSrc) {
        if (app == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSrc)) {
            throw new IllegalArgumentException("Initializing SDK failed,params should not be null!");
        }
        LogUtils.d("Smart living kit lib init,version:2.1.14");
        this.mApplication = app;
        this.mContext = app.getApplicationContext();
        this.mClientType = CLIENT_TYPE;

        this.appId = appID;
        this.appKey = appKey;
        this.appSrc = appSrc;
        thirdManager = new MSmartThirdManagerImp();

        NetworkMonitor.getInstance().startMonitoring(mContext);
        LogUtils.v(TAG, String.format("Initializing SDK success:{appID:%s,appKey:%s,appSrc:%s}", appID, "***", appSrc));
    }

    /**
     * 设置服务器的类型
     * @param type 服务器类型
     */
    public final void setServerType(int type) {
        // Types 0 and 1 point both AsyncClient and SyncClient at the matching host. Type 2 and any
        // other value leave the current hosts unchanged.
        switch (type) {
            case SERVER_TYPE_INLAND_DEBUG:
                AsyncClient.mServerHost = "test-api.vendor.example";
                SyncClient.mServerHost = "test-api.vendor.example";
                break;
            case SERVER_TYPE_INLAND_RELEASE:
                AsyncClient.mServerHost = "api.vendor.example";
                SyncClient.mServerHost = "api.vendor.example";
                break;
            case SERVER_TYPE_OVERSEAS_RELEASE:
                break;
            default:
                break;
        }
    }

    public final void enableLog(boolean enable) {
        LogUtils.enableLog(enable);
    }

    private boolean startSaveLogs() {
        boolean started = false;
        // Log saving starts only when LogUtils reports the SD card as available, and the return
        // value says whether it started.
        if (LogUtils.isSDCardAvailable()) {
            LogUtils.create(mContext);
            LogUtils.startSaveLogs();

            started = true;
        }
        return started;
    }

    private void stopSaveLogs() {
        LogUtils.stopSaveLogs();
    }

    public final Context getAppContext() {
        return mContext;
    }

    public final Application getApplication() {
        return mApplication;
    }

    public final String getClientType() {
        return mClientType;
    }

    public final String getAppSrc() {
        return appSrc;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getAppId() {
        return appId;
    }

    public final MSmartThirdManager getThirdManager() {
        return thirdManager;
    }
    
}
