/*
 * Implements the third-party device API: each public method checks its inputs, reports bad ones
 * through Util.callOnFailure with a numeric code, and otherwise hands the work to a configure or
 * activate manager, to an HTTP client, or to the Wi-Fi manager. The long flows (bind, configure,
 * MSC send) pass each step's Bundle to the status listener as notification 6001. They call the
 * result callback only once the bundle's isFinished flag is true. The constructor needs MSmartSDK
 * to already hold an app context. The two bind flows share the static
 * BindDeviceManager.isNeedActive flag, which is set before a flow starts and cleared on finish, on
 * error or on stop.
 */
package com.branoro.msmartsdk.middleware.third;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.RequestParams;
import com.branoro.msmartsdk.common.externalLibs.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.ServerRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.http.models.DeviceAuthResult;
import com.branoro.msmartsdk.common.net.http.models.GetAccessTokenResult;
import com.branoro.msmartsdk.common.net.http.models.ThirdDeviceBindResult;
import com.branoro.msmartsdk.common.net.http.models.ThirdDeviceIdBySnResult;
import com.branoro.msmartsdk.common.net.http.models.ThirdDeviceModelGetResult;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.third.configure.ActiveDeviceManager;
import com.branoro.msmartsdk.middleware.third.configure.BindDeviceManager;
import com.branoro.msmartsdk.middleware.third.configure.ConfigureDeviceManager;
import com.branoro.msmartsdk.middleware.third.configure.msc.AddMSCDeviceManager;
import com.branoro.msmartsdk.middleware.third.configure.msc.ConfigureMSCDeviceManager;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.third.MSmartThirdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each flow manager is built once per instance and reused by every call, so a second start on the
 * same manager acts on the same manager object as the first.
 */
public class MSmartThirdManagerImp implements MSmartThirdManager {

    /**
     * Builds the request parameters for the shared HTTP calls; getDeviceIdBySN and
     * requestDeviceAuth build their own ServerRequest instead.
     */
    ServerRequest serverRequest;
    /**
     * Taken from the SDK in initialize and passed to the lazily created TcpManager and
     * WifiConnectivityManager and to SharedPreferencesUtils.
     */
    Context appContext;
    private ConfigureDeviceManager configureDeviceManager;
    private BindDeviceManager bindDeviceManager;
    private AddMSCDeviceManager addMscDeviceManager;
    private ConfigureMSCDeviceManager configureMscDeviceManager;

    /**
     * Read when the instance is created, so the SDK singleton must already hold its app context or
     * initialize throws.
     */
    private MSmartSDK sdk = MSmartSDK.getInstance();

    /**
     * Runs initialize at once, so a new instance fails with NullPointerException when the SDK has
     * no app context yet.
     */
    public MSmartThirdManagerImp() {
        initialize();
    }

    /**
     * Can be called again; each call replaces the request builder and all four managers with new
     * ones, and the state held by the old managers is no longer reachable from this instance.
     */
    public void initialize() {
        appContext = sdk.getAppContext();
        // Checked first so that no manager is built without a context.
        if (appContext == null) {
            throw new NullPointerException("SDK is not initialized!");
        }
        serverRequest = new ServerRequest();
        bindDeviceManager = new BindDeviceManager();
        configureDeviceManager = new ConfigureDeviceManager();
        addMscDeviceManager = new AddMSCDeviceManager();
        configureMscDeviceManager = new ConfigureMSCDeviceManager();
        // WifiConnectivityManager is a process-wide singleton; it is created only if no instance
        // exists, so later instances of this class reuse the first one.
        if (WifiConnectivityManager.getInstance() == null) {
            WifiConnectivityManager.create(appContext);
        }
    }

    @Override
    public void requestToken(String thirdUid, final MSmartMapListener callback) {
        Util.notNull(callback, "requestTokenCallBack");
        // An empty or null uid fails with 1002 before any network work is started.
        if (TextUtils.isEmpty(thirdUid)) {
            LogUtils.e("MSmartThirdManager", " request token failed : thirdUid invalid");
            Util.callOnFailure(callback, 1002);
            return;
        }
        // The blocking SyncClient call runs in doInBackground off the main thread, and
        // onPostExecute delivers the result on the main thread as AsyncTask does.
        new AsyncTask() {

            // Written by the response handler inside doInBackground and read after the synchronous
            // post returns; lastError and tokenResult are how the handler passes its outcome back.
            MSmartError lastError = null;
            GetAccessTokenResult tokenResult = null;

            @Override
            protected final Object doInBackground(Object[] params) {

                // SyncClient.post is synchronous, so by the time it returns one of the handler
                // methods has already set tokenResult or lastError.
                SyncClient.post(
                        Urls.command_third_user_token_get,
                        serverRequest.getToken(thirdUid),
                        new BaseJsonHttpResponseHandler<GetAccessTokenResult>(
                                new TypeToken<BaseResult<GetAccessTokenResult>>() {
                                }.getType()) {

                            @Override
                            public final void onSuccess(
                                    String response,
                                    BaseResult<GetAccessTokenResult> result) {
                                // The token is saved before tokenResult is set, so once the
                                // callback sees success the stored preference already holds the
                                // new token.
                                SharedPreferencesUtils.setParam(appContext,
                                        Const.SP_KEY_THIRD_ACCESSTOKEN,
                                        result.getResult().getAccessToken());
                                tokenResult = result.getResult();
                            }

                            @Override
                            public final void onFailure(MSmartError error) {
                                lastError = error;
                                LogUtils.e("MSmartThirdManager", "request token failed, error : " + error.toString());
                            }
                        });

                // hand the recorded error (if any) to onPostExecute
                return lastError;
            }

            // A null response means success and tokenResult is converted to a map; otherwise the
            // error code and message are forwarded to the callback.
            @Override
            protected final void onPostExecute(Object response) {
                MSmartError error = (MSmartError) response;
                super.onPostExecute(error);
                if (error == null) {
                    callback.onComplete(Util.convertGetAccessTokenResultToMap(tokenResult));
                } else {
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }.execute();
    }

    @Override
    public void bindDevice(String thirdUid, String routerSSID,
                           String routerCapabilities, String qrCode,
                           String accessToken, final MSmartMapListener callback, final MSmartStatusNotifyListener statusListener) {
        Util.notNull(callback, "bindDeviceCallBack");
        // Validation order decides the code: empty uid or token gives 1002, then an invalid QR
        // code gives 4002, then a device SSID that fails the Util device check also gives 4002.
        if (TextUtils.isEmpty(thirdUid) || TextUtils.isEmpty(accessToken)) {
            LogUtils.e("MSmartThirdManager", " bind device failed ");
            Util.callOnFailure(callback, 1002);
            return;
        } else if (!Util.isQRCodeValid(qrCode)) {
            LogUtils.e("MSmartThirdManager", " bind device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }

        // The device SSID comes from the QR code, and the Util device check is applied to it
        // before any connection work begins.
        String deviceSSID = Util.getSSIDFromQRCode(qrCode);
        if (!Util.isMideaDevice(deviceSSID)) {
            LogUtils.e("MSmartThirdManager", " bind device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }

        // An empty or null capability string is replaced by a WPA2-PSK default, so the configure
        // step always gets a non-empty value.
        String capabilities = (TextUtils.isEmpty(routerCapabilities) ? "[WPA2-PSK-CCMP][ESS]"
                : routerCapabilities);

        // TcpManager is created lazily on the first flow that needs it and is then shared.
        if (TcpManager.getInstance() == null) {
            TcpManager.create(appContext);
        }

        // 配置扫描wifi列表的过滤规则，当前只过滤设备的SSID和用户家的wifi SSID
        new ScanResultFilter().addRules("SSID", thirdUid);
        // Adds the device SSID as a scan filter rule next to the thirdUid rule above.
        new ScanResultFilter().addRules("SSID", deviceSSID);

        // Set to true before starting so that BindDeviceManager runs its activation step; it is
        // cleared again once the flow finishes or fails.
        BindDeviceManager.isNeedActive = true;
        // The RequestCallback is called once per step; each call carries totalStep, currentStep, a
        // description and isFinished in a Bundle.
        bindDeviceManager.startConfigure(thirdUid, routerSSID,
                capabilities, qrCode, accessToken,
                new RequestCallback() {
                    @Override
                    public void onComplete(Object response) {
                        // Every step, finished or not, is sent to statusListener as code 6001 with
                        // totalStep, currentStep and description; a null listener just skips the
                        // notification.
                        Bundle resultBundle = (Bundle) response;
                        int totalStep = resultBundle.getInt("totalStep");
                        int currentStep = resultBundle.getInt("currentStep");
                        String description = resultBundle.getString("currentStepDescription");
                        boolean finished = resultBundle.getBoolean("isFinished");
                        Map<String, Object> statusMap = new HashMap<>();
                        statusMap.put("totalStep", totalStep);
                        statusMap.put("currentStep", currentStep);
                        statusMap.put("description", description);
                        if (statusListener != null) {
                            statusListener.onNotify(6001, statusMap);
                        }

                        // The device entry is read on every step but is used only when the step is
                        // finished.
                        ThirdDeviceBindResult device = (ThirdDeviceBindResult) resultBundle.getSerializable("device");
                        LogUtils.i("isFinished " + finished);
                        // Only the final step completes the callback, so the callback gets a
                        // single onComplete for a successful bind.
                        if (finished) {
                            BindDeviceManager.isNeedActive = false;
                            LogUtils.i("MSmartThirdManager", "configure success");
                            Map<String, Object> map = Util.convertThirdDeviceToMap(device);
                            // The raw bytes are added under the key SN_DUP_DATA only when present
                            // and non-empty; otherwise the map holds just the converted device
                            // fields.
                            byte[] temp_sl_udp_data = resultBundle.getByteArray("sl_udp_data");
                            if (temp_sl_udp_data != null && temp_sl_udp_data.length > 0) {
                                map.put("SN_DUP_DATA", temp_sl_udp_data);
                            }
                            callback.onComplete(map);
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("MSmartThirdManager", "configure device failed :" + error.toString());
                        BindDeviceManager.isNeedActive = false;
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void bindDeviceNoActive(String thirdUid, final String routerSSID,
                                   final String routerCapabilities, final String qrCode,
                                   final MSmartMapListener callback, final MSmartStatusNotifyListener statusListener) {
        Util.notNull(callback, "bindDeviceNoActiveCallBack");
        // Only thirdUid is checked for emptiness here; routerSSID is not checked.
        if (TextUtils.isEmpty(thirdUid)) {
            LogUtils.e("MSmartThirdManager", " bindDeviceNoActive failed : routerSSID  is invalid ");
            Util.callOnFailure(callback, 1002);
            return;
        } else if (!Util.isQRCodeValid(qrCode)) {
            LogUtils.e("MSmartThirdManager", " bind device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }
        String deviceSSID = Util.getSSIDFromQRCode(qrCode);
        if (!Util.isMideaDevice(deviceSSID)) {
            LogUtils.e("MSmartThirdManager", " bind device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }
        if (TcpManager.getInstance() == null) {
            TcpManager.create(appContext);
        }
        // An empty capability string is replaced by a fixed default before the configure call.
        String capabilities = (TextUtils.isEmpty(routerCapabilities) ? "WPA2-PSK-CCMP][ESS]"
                : routerCapabilities);

        // 配置扫描wifi列表的过滤规则，当前只过滤设备的SSID和用户家的wifi SSID
        new ScanResultFilter().addRules("SSID", thirdUid);
        new ScanResultFilter().addRules("SSID", deviceSSID);

        // Set to false so that BindDeviceManager skips the activation step it would run for
        // bindDevice.
        BindDeviceManager.isNeedActive = false;
        bindDeviceManager.startConfigure(thirdUid, routerSSID, capabilities,
                qrCode, "", new RequestCallback() {
                    @Override
                    public void onComplete(Object response) {
                        Bundle resultBundle = (Bundle) response;
                        int totalStep = resultBundle.getInt("totalStep");
                        int currentStep = resultBundle.getInt("currentStep");
                        String description = resultBundle.getString("currentStepDescription");
                        boolean finished = resultBundle.getBoolean("isFinished");
                        Map<String, Object> statusMap = new HashMap<>();
                        statusMap.put("totalStep", totalStep);
                        statusMap.put("currentStep", currentStep);
                        statusMap.put("description", description);
                        if (statusListener != null) {
                            statusListener.onNotify(6001, statusMap);
                        }

                        // The serial number is read from the step bundle and is returned alone in
                        // the result map under deviceSN once the flow is finished.
                        String deviceSN = resultBundle.getString("deviceSN");
                        LogUtils.i("isFinished " + finished);
                        if (finished) {
                            BindDeviceManager.isNeedActive = false;
                            LogUtils.i("MSmartThirdManager", "bindDeviceNoActive success");
                            Map<String, Object> map = new HashMap<>();
                            map.put("deviceSN", deviceSN);
                            callback.onComplete(map);
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("MSmartThirdManager", "bindDeviceNoActive failed :" + error.toString());
                        BindDeviceManager.isNeedActive = false;
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void stopBindDevice(final MSmartListener listener) {
        LogUtils.d("MSmartThirdManager", "start reset");
        // The flag is cleared before the reset starts, so a bind step still running no longer sees
        // activation as needed.
        BindDeviceManager.isNeedActive = false;
        bindDeviceManager.reset(new RequestCallback() {
            @Override
            public void onComplete(Object response) {
                LogUtils.d("MSmartThirdManager", "reset success");
                listener.onComplete();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e("MSmartThirdManager", "reset failed :" + error.toString());
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    @Override
    public void requestModel(String acName, String accessToken, final MSmartMapListener callback) {
        Util.notNull(callback, "requestModelCallBack");
        // A missing access token fails with 1002 before the QR code is parsed.
        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e("MSmartThirdManager", " request model failed accessToken is null");
            Util.callOnFailure(callback, 1002);
            return;
        }

        // For the one-type AP format the type query value is used; for example type=AB12CD34 gives
        // a product type of 0xCD, taken from characters 4 and 5.
        if (Util.isOneTypeApQRCode(acName)) {
            Map<String, String> values = parseQueryParams(acName);
            String type = values.get("type");
            // A type shorter than 6 characters yields an empty product type, which the next check
            // turns into error 4002.
            String productTypeString = (TextUtils.isEmpty(type) || type.length() < 6 ? "" : ("0x" + type.substring(4, 6)));
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(productTypeString)) {
                LogUtils.e("MSmartThirdManager", " request model failed ：qrcode = " + acName + " is invalid");
                Util.callOnFailure(callback, 4002);
                return;
            }

            // The request for this format sends the full type string and the derived product type,
            // with flag 1.
            AsyncClient.post(
                    Urls.command_third_open_device_model_get,
                    serverRequest.thirdDeviceModelGet(accessToken, type, productTypeString, 1),
                    new BaseJsonHttpResponseHandler<ThirdDeviceModelGetResult>(
                            new TypeToken<BaseResult<ThirdDeviceModelGetResult>>() {
                            }.getType()) {

                        @Override
                        public void onSuccess(String response, BaseResult<ThirdDeviceModelGetResult> result) {
                            LogUtils.d("MSmartThirdManager", "request model success");
                            Map<String, Object> map = Util.convertDeviceModelToMap(result.getResult());
                            callback.onComplete(map);
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.e("MSmartThirdManager", "request model failed : " + error.toString());
                            callback.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                    });

        } else {
            // The other format must pass the general QR validity check, or the call fails with
            // 4002.
            if (!Util.isQRCodeValid(acName)) {
                LogUtils.e("MSmartThirdManager", " request model failed ：qrcode = " + acName + " is invalid");
                Util.callOnFailure(callback, 4002);
                return;
            }

            String deviceSN = Util.getSNFromQRCode(acName);
            String deviceSSID = Util.getSSIDFromQRCode(acName);
            // The type number comes from the device type encoded in the SSID that the QR code
            // holds.
            String typeNumber = Util.convertDeviceTypeToString(Util.getDeviceTypeFromSSID(deviceSSID));

            // The request for this format sends the serial number and the type number, with flag
            // 0.
            AsyncClient.post(
                    Urls.command_third_open_device_model_get,
                    serverRequest.thirdDeviceModelGet(accessToken, deviceSN, typeNumber, 0),
                    new BaseJsonHttpResponseHandler<ThirdDeviceModelGetResult>(
                            new TypeToken<BaseResult<ThirdDeviceModelGetResult>>() {
                            }.getType()) {

                        @Override
                        public void onSuccess(String response, BaseResult<ThirdDeviceModelGetResult> result) {
                            LogUtils.d("MSmartThirdManager", "request model success");
                            Map<String, Object> map = Util.convertDeviceModelToMap(result.getResult());
                            callback.onComplete(map);
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.e("MSmartThirdManager", "request model failed : " + error.toString());
                            callback.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                    });
        }

    }


    @Override
    public String getModeByQRCode(String url) {

        if (Util.isOneTypeApQRCode(url) || Util.isOneTypeMSCQRCode(url)) {
            // Splitting on type= must give exactly two parts; a QR code with no type= or with it
            // twice returns null.
            String[] strArray = url.split("type=");
            if (strArray.length == 2) {
                // The type part keeps any text after it, such as later query params, since only
                // the first 6 characters are used.
                String type = strArray[1];
                // The length must exceed 6, so a type of exactly 6 characters returns null; for
                // example AB12CD34&x=1 gives AB12.CD.
                if (type.length() > 6) {
                    return type.substring(0, 4) + "." + type.substring(4, 6);
                }
            }
        }
        return null;
    }

    @Override
    public void configureDevice(String thirdUid, String userId, String accessToken, String qrCode,
                                final MSmartMapListener callback, final MSmartStatusNotifyListener statusListener) {
        Util.notNull(callback, "configureDeviceCallBack");
        // thirdUid, accessToken and qrCode must be non-empty or the call fails with 1002; userId
        // is passed on without checks.
        if (TextUtils.isEmpty(thirdUid) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(qrCode)) {
            LogUtils.e("MSmartThirdManager", " configure device failed ");
            Util.callOnFailure(callback, 1002);
            return;
        } else if (!Util.isQRCodeValid(qrCode)) {
            LogUtils.e("MSmartThirdManager", " configure device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }

        String deviceSSID = Util.getSSIDFromQRCode(qrCode);
        if (!Util.isMideaDevice(deviceSSID)) {
            LogUtils.e("MSmartThirdManager", " configure device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }

        if (TcpManager.getInstance() == null) {
            TcpManager.create(appContext);
        }

        // The manager gets the device SSID taken from the QR code, not the QR code itself.
        configureDeviceManager.startConfigure(thirdUid, userId, accessToken,
                deviceSSID, new RequestCallback() {
                    @Override
                    public void onComplete(Object response) {
                        Bundle resultBundle = (Bundle) response;
                        int totalStep = resultBundle.getInt("totalStep");
                        int currentStep = resultBundle.getInt("currentStep");
                        String description = resultBundle.getString("currentStepDescription");
                        boolean finished = resultBundle.getBoolean("isFinished");
                        Map<String, Object> statusMap = new HashMap<>();
                        statusMap.put("totalStep", totalStep);
                        statusMap.put("currentStep", currentStep);
                        statusMap.put("description", description);
                        if (statusListener != null) {
                            statusListener.onNotify(6001, statusMap);
                        }

                        // On the finished step the DataDevice from the bundle is converted to the
                        // result map.
                        DataDevice device = (DataDevice) resultBundle.getSerializable("device");
                        LogUtils.i("isFinished " + finished);
                        if (finished) {
                            LogUtils.i("MSmartThirdManager", "configure success");
                            Map<String, Object> map = Util.convertDataDeviceToMap(device);
                            callback.onComplete(map);
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("MSmartThirdManager", "configure device failed :" + error.toString());
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void activeDevice(String accessToken, String qrCode, final MSmartMapListener callback) {
        Util.notNull(callback, "activeDeviceCallback");
        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e("MSmartThirdManager", " active device failed ");
            Util.callOnFailure(callback, 1002);
            return;
        } else if (!Util.isQRCodeValid(qrCode)) {
            LogUtils.e("MSmartThirdManager", " active device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }

        String deviceSSID = Util.getSSIDFromQRCode(qrCode);
        if (!Util.isMideaDevice(deviceSSID)) {
            LogUtils.e("MSmartThirdManager", " active device failed ：qrcode is invalid");
            Util.callOnFailure(callback, 4002);
            return;
        } else if (!WifiConnectivityManager.getInstance().isWifiEnabled()) {
            LogUtils.e("MSmartThirdManager", " active device failed ：wifi disabled");
            Util.callOnFailure(callback, 4033);
            return;
        }

        // A new ActiveDeviceManager is made for each call; its callback fires once with the final
        // device, not per step.
        new ActiveDeviceManager().startActiveDevice(accessToken, qrCode, new RequestCallback() {
            @Override
            public void onComplete(Object response) {
                Bundle resultBundle = (Bundle) response;
                ThirdDeviceBindResult device = (ThirdDeviceBindResult) resultBundle.getSerializable("device");
                LogUtils.i("MSmartThirdManager", "active device success");
                callback.onComplete(Util.convertThirdDeviceToMap(device));
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e("MSmartThirdManager", "active device failed :" + error.toString());
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    @Override
    public void activeDeviceBySN(String accessToken, String sn,
                                 final MSmartMapListener callback) {
        Util.notNull(callback, "activeDeviceBySNCallback");
        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e("MSmartThirdManager", " active device by sn failed ");
            Util.callOnFailure(callback, 1002);
            return;
        } else if (TextUtils.isEmpty(sn)) {
            LogUtils.e("MSmartThirdManager", " active device by sn failed ：sn is invalid");
            Util.callOnFailure(callback, 1002);
            return;
        } else if (!WifiConnectivityManager.getInstance().isWifiEnabled()) {
            LogUtils.e("MSmartThirdManager", " active device failed ：wifi disabled");
            Util.callOnFailure(callback, 4033);
            return;
        }

        // Each call gets its own ActiveDeviceManager, as activeDevice does.
        new ActiveDeviceManager().startActiveDeviceBySn(accessToken, sn, new RequestCallback() {
            @Override
            public void onComplete(Object response) {
                Bundle resultBundle = (Bundle) response;
                ThirdDeviceBindResult device = (ThirdDeviceBindResult) resultBundle.getSerializable("device");
                LogUtils.i("MSmartThirdManager", "active device by sn success");
                callback.onComplete(Util.convertThirdDeviceToMap(device));
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e("MSmartThirdManager", "active device by sn failed :" + error.toString());
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    @Override
    public String getSSIDFromQRCode(String qrCode) {
        if (Util.isQRCodeValid(qrCode)) {
            return Util.getSSIDFromQRCode(qrCode);
        }
        return null;
    }

    @Override
    public int getConfigureTypeByQRCode(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            // An empty or null QR code returns 1002, a value that also serves as an input error
            // code.
            return 1002;
        } else if (Util.isOneTypeApQRCode(qrCode)) {
            return 6116;
        } else if (Util.isOneTypeMSCQRCode(qrCode)) {
            return 6117;
        } else if (Util.isQRCodeMSC(qrCode)) {
            return 6102;
        }
        // Any non-empty code that matches none of the formats returns 6101.
        return 6101;
    }

    @Override
    public String getQRCodeFromSSID(String ssid) {
        return String.format(
                "http://www.vendor.example/device_XX/index.html?cd=0000000000000000000000000000000000000000&SSID=%s",
                ssid);
    }

    @Override
    public void configureMscDevice(final String deviceSSID, String routerSSID, String routerPassword, String secretKey,
                                   final MSmartMapListener callback, final MSmartStatusNotifyListener statusListener) {
        // Both SSIDs must be non-empty or the call fails with 4014; the router password and secret
        // key are not checked.
        if (TextUtils.isEmpty(routerSSID)) {
            LogUtils.e("MSmartThirdManager", " startSendMSC failed : router ssid invalid ");
            Util.callOnFailure(callback, 4014);
            return;
        }
        if (TextUtils.isEmpty(deviceSSID)) {
            LogUtils.e("MSmartThirdManager", " startSendMSC failed : router deviceSSID invalid ");
            Util.callOnFailure(callback, 4014);
            return;
        }
        if (TcpManager.getInstance() == null) {
            TcpManager.create(appContext);
        }
        configureMscDeviceManager.startConfigure(deviceSSID, routerSSID, routerPassword, secretKey, new RequestCallback() {
            @Override
            public void onComplete(Object response) {
                Bundle resultBundle = (Bundle) response;
                int totalStep = resultBundle.getInt("totalStep");
                int currentStep = resultBundle.getInt("currentStep");
                String description = resultBundle.getString("currentStepDescription");
                boolean finished = resultBundle.getBoolean("isFinished");
                Map<String, Object> statusMap = new HashMap<>();
                statusMap.put("totalStep", totalStep);
                statusMap.put("currentStep", currentStep);
                statusMap.put("description", description);
                if (statusListener != null) {
                    statusListener.onNotify(6001, statusMap);
                }

                // The bundle's device is converted to the result map only on the finished step, as
                // in the other flows.
                DataDevice device = (DataDevice) resultBundle.getSerializable("device");
                LogUtils.i("isFinished " + finished);
                LogUtils.i("totalStep " + totalStep);
                LogUtils.i("currentStep " + currentStep);
                LogUtils.i("description " + description);

                if (finished) {
                    LogUtils.i("MSmartThirdManager", "configure success");
                    Map<String, Object> map = Util.convertDataDeviceToMap(device);
                    callback.onComplete(map);
                }
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.i("MSmartThirdManager", "onError error:" + error);
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    @Override
    public void stopConfigureMscDevice() {
        configureMscDeviceManager.reset(null);
    }

    @Override
    public void startSendMSC(final String deviceSSID, String routerSSID, String routerPassword,
                             final MSmartMapListener callback, final MSmartStatusNotifyListener statusListener) {
        LogUtils.d("MSmartThirdManager", " startSendMSC");
        // Router SSID is checked before device SSID; both fail with 4014.
        if (TextUtils.isEmpty(routerSSID)) {
            LogUtils.e("MSmartThirdManager", " startSendMSC failed : router ssid invalid ");
            Util.callOnFailure(callback, 4014);
            return;
        }
        if (TextUtils.isEmpty(deviceSSID)) {
            LogUtils.e("MSmartThirdManager", " startSendMSC failed : router deviceSSID invalid ");
            Util.callOnFailure(callback, 4014);
            return;
        }
        if (TcpManager.getInstance() == null) {
            TcpManager.create(appContext);
        }
        // The add manager is the instance built in initialize, so repeated calls and stopSendMSC
        // all act on the same manager object.
        addMscDeviceManager.startConfigure(deviceSSID, routerSSID, routerPassword, new RequestCallback() {
            @Override
            public void onComplete(Object response) {
                Bundle resultBundle = (Bundle) response;
                int totalStep = resultBundle.getInt("totalStep");
                int currentStep = resultBundle.getInt("currentStep");
                String description = resultBundle.getString("currentStepDescription");
                boolean finished = resultBundle.getBoolean("isFinished");
                Map<String, Object> statusMap = new HashMap<>();
                statusMap.put("totalStep", totalStep);
                statusMap.put("currentStep", currentStep);
                statusMap.put("description", description);
                if (statusListener != null) {
                    statusListener.onNotify(6001, statusMap);
                }

                DataDevice device = (DataDevice) resultBundle.getSerializable("device");
                LogUtils.i("isFinished " + finished);
                LogUtils.i("totalStep " + totalStep);
                LogUtils.i("currentStep " + currentStep);
                LogUtils.i("description " + description);
                if (finished) {
                    LogUtils.i("MSmartThirdManager", "configure success");
                    Map<String, Object> map = Util.convertDataDeviceToMap(device);
                    callback.onComplete(map);
                }
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e("MSmartThirdManager", "onError error:" + error);
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    @Override
    public void stopSendMSC() {
        addMscDeviceManager.reset(null);
    }

    @Override
    public void getDeviceIdBySN(String accessToken, String sn, String appId, final MSmartMapListener callback) {
        Util.notNull(callback, "getDeviceIdBySNCallback");
        // accessToken, sn and appId are checked in that order, and each one fails with 1002 when
        // empty.
        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e("MSmartThirdManager", " get deviceID by SN failed : the token is invalid ");
            Util.callOnFailure(callback, 1002);
            return;
        }
        if (TextUtils.isEmpty(sn)) {
            LogUtils.e("MSmartThirdManager", " get deviceID by SN failed: ：sn is invalid");
            Util.callOnFailure(callback, 1002);
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            LogUtils.e("MSmartThirdManager", " get deviceID by SN failed : the appId is invalid ");
            Util.callOnFailure(callback, 1002);
            return;
        }
        AsyncClient.post(Urls.command_third_open_device_get_virtualId_by_sn,
                new ServerRequest().thirdDeviceIdGetBySN(accessToken, sn, appId),
                new BaseJsonHttpResponseHandler<ThirdDeviceIdBySnResult>(
                        new TypeToken<BaseResult<ThirdDeviceIdBySnResult>>() {
                        }.getType()) {

                    @Override
                    public void onSuccess(String response,
                                          BaseResult<ThirdDeviceIdBySnResult> result) {
                        // The server's virtual ID becomes the deviceID value in the result map.
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceID", result.getResult().getVirtualId());
                        callback.onComplete(map);
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e("MSmartThirdManager", "getDeviceIdBySN failed : " + error.toString());
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void requestDeviceAuth(String appId, String sn, final MSmartMapListener callback) {
        Util.notNull(callback, "requestDeviceAuthCallback");
        if (TextUtils.isEmpty(appId)) {
            LogUtils.e("MSmartThirdManager", " request deviceI auth failed : the appId is invalid ");
            Util.callOnFailure(callback, 1002);
            return;
        }
        if (TextUtils.isEmpty(sn)) {
            LogUtils.e("MSmartThirdManager", " request deviceI auth failed: ：sn is invalid");
            Util.callOnFailure(callback, 1002);
            return;
        }

        RequestParams params = new ServerRequest().requestDeviceAuth(appId, sn);
        // Makes the async HTTP library send the parameters as a JSON body rather than as form
        // fields, for this endpoint only.
        params.setUseJsonStreamer(true);
        AsyncClient.post(Urls.command_open_device_auth, params,
                new BaseJsonHttpResponseHandler<DeviceAuthResult>(
                        new TypeToken<BaseResult<DeviceAuthResult>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(String response, BaseResult<DeviceAuthResult> result) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("openId", result.getResult().getOpenId());
                        callback.onComplete(map);
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e("MSmartThirdManager", "requestDeviceAuth failed : " + error.toString());
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    /**
     * Starts a Wi-Fi scan and gives the listener a list of maps, one per ScanResult, in the order
     * the scan returned them.
     */
    public void startScanWifiList(final MSmartListListener listener) {
        WifiConnectivityManager.getInstance().startScan(new RequestCallback() {
            @Override
            public void onComplete(Object response) {
                Bundle bundle = (Bundle) response;
                LogUtils.i("MSmartThirdManager", "scanRouterAP : scan success");
                // The results are read from the resultList entry of the Bundle, which must be
                // present for the loop to run.
                List<ScanResult> results = bundle.getParcelableArrayList("resultList");
                List<Map<String, Object>> resultList = new ArrayList<>();
                for (ScanResult resultItem : results) {
                    resultList.add(Util.convertScanResultToMap(resultItem));
                }
                listener.onComplete(resultList);
            }

            @Override
            public void onError(MSmartError error) {
                Util.callOnFailure(listener, error);
            }
        }, Integer.MAX_VALUE, null);
    }

    /**
     * Stops the scan on the shared Wi-Fi manager; it acts on that singleton, not on a scan owned
     * by this instance.
     */
    public void stopScanWifiList() {
        WifiConnectivityManager.getInstance().stopScan();
    }

    /**
     * Splits the text after the first ? into key/value pairs; with no ? or nothing after it the
     * map stays empty.
     */
    private static Map<String, String> parseQueryParams(String requestPath) {
        Map<String, String> params = new HashMap<String, String>();
        if (requestPath.contains("?")) {
            // Only the text after the first ? is parsed, so everything before it, including the
            // path, is ignored.
            requestPath = requestPath.substring(requestPath.indexOf("?") + 1);
            if (requestPath.length() > 0) {
                // Prints the query string to standard output before it is split.
                System.out.println(requestPath);
                String[] values = requestPath.split("&");
                for (String value : values) {
                    // Each pair is split on =; for example a=b=c keeps a mapped to b, and a bare
                    // key maps to an empty string.
                    String[] entry = value.split("=");
                    if (entry.length > 1) {
                        // A repeated key is overwritten, so the last value for that key is the one
                        // kept.
                        params.put(entry[0], entry[1]);
                    } else {
                        params.put(entry[0], "");
                    }
                }
            }
        }
        return params;
    }

    /**
     * Runs parseQueryParams on a sample QR URL and prints the chosen type characters, the full
     * type and whether the URL passes the one-type AP check.
     */
    public static void main(String[] args) {
        String qrcode = "http://qrcode.vendor.example/index.html?v=1&type=0000DA21338000724&mode=0&tsn=0000DA2133800072468021413001";
        Map<String, String> values = parseQueryParams(qrcode);
        String type = values.get("type");
        // Takes the same characters 4 and 5 that requestModel uses to derive the product type.
        String typeString = type.substring(4, 6);
        System.out.println(typeString + "  :  " + type + "  " + Util.isOneTypeApQRCode(qrcode));

    }
}
