/*
 * Supplies the symmetric keys used to talk to appliances over UDP and TCP, reusing cached keys
 * where possible and running key agreement otherwise. A UDP key is looked up on the SstDevice
 * found by IP. A TCP key is looked up in a per-socket cache. When neither exists, token-based
 * agreement is used for devices already marked with R3, and default agreement using the stored
 * Wi-Fi info is used for the rest. The static cloud helpers fetch K1 and token pairs over HTTP,
 * asynchronously through a response handler. Each pair is written onto the matching SstDevice and
 * marks it as having R3, so later key requests switch to token-based agreement.
 */
package com.branoro.msmartsdk.common.net.secsmarts.keymanager;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.models.ApplianceActiveResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstAlgorithmHash;
import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.keyagreement.SstTcpKeyAgreement;
import com.branoro.msmartsdk.common.net.secsmarts.keyagreement.SstUdpKeyAgreement;
import com.branoro.msmartsdk.common.net.secsmarts.sst.SstSocket;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密钥管理类，可自动实现密钥获取，可越过密钥协商；
 */
public enum SstKeyManager implements Serializable {
    /**
     * Single enum constant, so all callers share one Wi-Fi setting and one TCP key cache.
     */
    INSTANCE;

    /**
     * Stays null until setWifi is called, and is handed as-is to default-key agreement for both
     * UDP and TCP.
     */
    private SstWifiInfo wifiInfo;

    // UDP密钥协商对象
    private SstUdpKeyAgreement udpKeyAgreement = new SstUdpKeyAgreement();
    // TCP密钥协商对象
    private SstTcpKeyAgreement tcpKeyAgreement = new SstTcpKeyAgreement();

    // TCP连接建立后缓存的密钥列表
    private ConcurrentHashMap<Integer, String> tcpKeyList = new ConcurrentHashMap<>();

    /**
     * 当前Wi-Fi名称和加密方式参数的设置
     *
     * @param wifiInfo 传入当前wifi信息
     */
    public final void setWifi(SstWifiInfo wifiInfo) {
        // Call this before any key request on a device without R3, since both default-agreement
        // paths read this field.
        this.wifiInfo = wifiInfo;
    }

    /**
     * 根据目标设备的IP以及端口信息，获取UDP的秘钥
     *
     * @param ip   IP address.
     * @param port Port.
     */

    public final String getKeyByUdpIpAndPort(String ip, int port) throws SstException {

        // Null is the result for invalid input, for an unknown IP, and when no agreement is
        // attempted.
        String udpKey = null;
        // A negative port returns null without a device lookup, so the port check further down
        // always holds once this guard passes.
        if (ip.isEmpty() || port < 0) {
            LogUtils.e("SstKeyManager", "Error: ip.isEmpty() || port < 0 ");
            return udpKey;
        }

        // The device must already be registered with SstDeviceManager under this IP; otherwise the
        // method returns null without negotiating.
        SstDevice device = SstDeviceManager.INSTANCE.getDeviceByIp(ip);
        // 缓存中获取密钥
        udpKey = device != null ? device.getUdpKey() : null;
        // A cached UDP key on the device short-circuits agreement entirely. The key obtained by
        // agreement is only returned here, not stored on the device by this method.
        if (udpKey == null) {
            // 缓存中无指定密钥，需要扫描并发送协商密钥信息
            if (device != null && port >= 0) {
                // The R3 flag is set by the cloud token parsers below, so the agreement mode
                // depends on whether a token fetch has already succeeded for this device.
                if (device.isGotR3()) {
                    // 通过token密钥协商
                    LogUtils.d("SstKeyManager", "isGotR3 = true, 通过token秘钥协商");
                    // Token-based agreement needs only the device, which carries the K1 and token
                    // set from the cloud response.
                    udpKey = udpKeyAgreement.doKeyAgree(device, port);
                } else {
                    // 通过默认密钥协商
                    LogUtils.d("SstKeyManager", "isGotR3 = false, 通过默认秘钥协商");
                    // Default agreement also needs the Wi-Fi info from setWifi.
                    udpKey = udpKeyAgreement.doKeyAgree(wifiInfo, device, port);
                }
            }
        }

        // May be null if the device is unknown or agreement yields nothing.
        return udpKey;
    }

    /**
     * 根据创建的socket实例，获取TCP秘钥;
     *
     * @param socket socket连接
     * @param debug  Whether debug.
     */
    public final String getKeyByTcpSocket(SstSocket socket, int debug) throws SstException {
        // The cache is keyed by the socket's hashCode, so a key saved for one SstSocket instance
        // is found only through an object with the same hash.
        String tcpkey = null;
        // 获取target设备的IP
        String targetIP = socket.getInetAddress().getHostAddress();
        // 根据秘钥对应的socket实例，进行获取秘钥
        int socketHash = socket.hashCode();
        // Logging the cache size and debug flag is the only use of debug in this method.
        LogUtils.d("SstKeyManager", "getKeyByTcpSocket socketHash = " + socketHash + " keyList size:" + tcpKeyList.size() + " debug:" + debug);

        // 缓存中获取秘钥
        for (Integer hashCode : tcpKeyList.keySet()) {
            LogUtils.d("SstKeyManager", "getKeyByTcpSocket hashCode = " + hashCode);
            // The Integer key is unboxed, so this compares hash values rather than object
            // identity; the loop keeps scanning after a match.
            if (hashCode == socketHash) {
                tcpkey = tcpKeyList.get(hashCode);
                LogUtils.d("SstKeyManager", "hashCode" + hashCode + "got key from tcpKeyList");
            }
        }

        // The device is looked up even when a cached key was found, but it is used only when the
        // cache missed.
        SstDevice device = SstDeviceManager.INSTANCE.getDeviceByIp(targetIP);
        // 缓存中无指定密钥，需要扫描并发送协商密钥信息
        LogUtils.d("SstKeyManager", "getKeyByTcpSocket device : " + device + " isGotR3:" + (device != null && device.isGotR3()));
        // A cached key wins; otherwise agreement runs on this socket, with the mode chosen by the
        // R3 flag as in the UDP path. The result is not put into tcpKeyList here, so callers use
        // saveTcpKeyBySocket to cache it.
        if (tcpkey == null && device != null) {
            if (device.isGotR3()) {
                // 通过token密钥协商
                tcpkey = tcpKeyAgreement.doKeyAgree(device, socket);
            } else {
                // 通过默认密钥协商
                tcpkey = tcpKeyAgreement.doKeyAgree(wifiInfo, device, socket);
            }
        }

        // Null when nothing is cached and no device is registered for the socket's remote address.
        return tcpkey;
    }

    /***
     * Parse the udpKeyID fom deviceId coded message.
     *
     * @param deviceId The device Id of appliance.
     * @return udpKeyID String.
     */
    public static String deviceIdToUdpKeyId(String deviceId) {
        // The decimal device id becomes a hex string, then bytes. Those bytes are hashed with
        // SstAlgorithmHash, and the two 16-byte halves of the hash are folded into one 16-byte id.
        String udpKeyId = null;

        // 对设备的dev_id信息转换为16进制字符串，并计算hmac
        byte[] deviceID = Util.hexStringToBytes(Util.decToHexString(deviceId));
        // Failures from computeHash are only printed, leaving hmac null for the copies below.
        byte[] hmac = null;
        // The same device id always yields the same udpKeyId, which lets cloud responses be
        // matched back to devices by id.
        try {
            hmac = SstAlgorithmHash.computeHash(deviceID);
        } catch (SstException e) {
            e.printStackTrace();
        }
        // 获取UPDKeyID
        byte[] hmacLast32Byte = Arrays.copyOfRange(hmac, 0, 16);
        // Bytes 16 to 31; if the hash is shorter than 32 bytes, Arrays.copyOfRange pads this half
        // with zeros.
        byte[] hmacFire32Byte = Arrays.copyOfRange(hmac, 16, 32);
        // The two halves are combined with SstUtil.oR into the key-id bytes.
        byte[] updKeyIdBytes = SstUtil.oR(hmacLast32Byte, hmacFire32Byte);

        // 将updKeyIdBytes数组转换成字符串
        udpKeyId = SstUtil.bytesToHexString(updKeyIdBytes);
        // Hex form of the 16 combined bytes, the format compared against device.getUpdKeyID() in
        // the batch parser.
        return udpKeyId;
    }

    /**
     * 向云端请求token、K1
     * 请求已发送返回true，否则返回false
     *
     * @return boolean
     * @throws SstException
     */
    public static boolean getTokenAndK1FromCloud(final String sessionId, final SstDevice device) throws SstException {
        // True means only that the request was posted; the device is updated later in the
        // asynchronous success callback.
        boolean isGetResult = false;
        // A missing session id is an error thrown as SstException 22223, unlike a missing device
        // field, which just returns false.
        if (sessionId == null || sessionId.isEmpty()) {
            throw new SstException(22223);
        }

        LogUtils.d("SstKeyManager", "getTokenAndK1FromCloud device:" + device);
        // Null device is logged and then rejected by the check below.
        if (device != null) {
            LogUtils.d("SstKeyManager", "getTokenAndK1FromCloud sn:" + device.getSn() + " udpkey:" + device.getUpdKeyID());
        }

        // Both the serial number and the UDP key id must be non-empty before anything is sent.
        if (device != null && device.getSn() != null && !device.getSn().isEmpty() && device.getUpdKeyID() != null && !device.getUpdKeyID().isEmpty()) {
            // ok, send to cloud
        } else {
            LogUtils.d("SstKeyManager", "getTokenAndK1FromCloud get empty paramters");
            return isGetResult;
        }

        // 与服务器进行通信，获取K1和token
        if (sessionId != null && !sessionId.isEmpty() && device != null && device.getSn() != null && !device.getSn().isEmpty() && device.getUpdKeyID() != null && !device.getUpdKeyID().isEmpty()) {
            // The request body is built from the device's UDP key id alone; sessionId is only
            // validated, not sent here.
            DeviceRequest request = new DeviceRequest();
            // The handler runs when the HTTP call completes. Its success path writes K1 and token
            // onto this same device object.
            SyncClient.post(Urls.command_appliance_get_token, request.getToken(device.getUpdKeyID()), new BaseJsonHttpResponseHandler<ApplianceActiveResult>(new TypeToken<BaseResult<ApplianceActiveResult>>() {
            }.getType()) {
                @Override
                public void onSuccess(String rawJsonData, BaseResult<ApplianceActiveResult> baseResult) {
                    try {
                        // Parse errors, including SstException, are caught and logged here, so
                        // they never reach the caller of getTokenAndK1FromCloud.
                        parseTokenResponseForDevice(device, rawJsonData);
                    } catch (Exception e) {
                        LogUtils.e("SstKeyManager", "error=" + e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(MSmartError msError) {
                    // Failure leaves the device unchanged, so it keeps using default-key
                    // agreement.
                    LogUtils.e("SstKeyManager", "iot/secure/getToken end, Get Token failed:  =" + msError.getErrorCode() + "   msg = " + msError.getErrorMsg());
                }
            });
            // Set right after posting, regardless of the eventual HTTP outcome.
            isGetResult = true;
        } else {
            LogUtils.e("SstKeyManager", "sessionId == null || sessionId.isEmpty() || udpKeyIdS.isEmpty()");
        }

        return isGetResult;
    }


    /**
     * 让SDK去拿Token
     *
     * @throws SstException
     */
    public static void sendToCloudBySDK(Map deviceDiscoveryMap) throws SstException {
        // Every value in the map is treated as a decimal device id via toString. The keys are used
        // only to iterate, and all resulting udp key ids go into one batch request.
        DeviceRequest request = new DeviceRequest();
        Iterator searchResultIterator = deviceDiscoveryMap.keySet().iterator();
        List<String> udpKeyIdList = new ArrayList<String>();
        // For example, a map of three appliances yields a three-element list and one HTTP call.
        while (searchResultIterator.hasNext()) {

            // 设备ID
            String applianceId = (String) searchResultIterator.next();
            // A null value for a key would throw here, before any request is sent.
            String id = deviceDiscoveryMap.get(applianceId).toString();
            String udpKeyId = SstKeyManager.deviceIdToUdpKeyId(id);
            udpKeyIdList.add(udpKeyId);
        }

        LogUtils.d("SstKeyManager", "udpKeyIdList size" + udpKeyIdList.size());
        LogUtils.i("SstKeyManager", " sendToCloudBySDK current thread = " + Thread.currentThread());
        // The ids go in the URL built by getRequestUrl rather than in a body. The response is
        // matched back to devices by udpId, not by map key.
        SyncClient.post(Urls.command_appliance_get_token + request.getRequestUrl(udpKeyIdList), new BaseJsonHttpResponseHandler<ApplianceActiveResult>(new TypeToken<BaseResult<ApplianceActiveResult>>() {
        }.getType()) {
            @Override
            public void onSuccess(String rawJsonData, BaseResult<ApplianceActiveResult> baseResult) {
                LogUtils.d("SstKeyManager", "The getToken result received");
                // Outcome is only logged; nothing is reported back to the caller, which returns
                // before the response arrives.
                boolean flag = parseBatchTokenResponse(rawJsonData);
                LogUtils.i("SstKeyManager", " sendToCloudBySDK current thread success = " + Thread.currentThread());
                if (flag) {
                    LogUtils.d("SstKeyManager", "Request the token successed.");
                } else {
                    LogUtils.d("SstKeyManager", "Request the token failed.");
                }
            }

            @Override
            public void onFailure(MSmartError msError) {
                LogUtils.i("SstKeyManager", " sendToCloudBySDK current thread failed = " + Thread.currentThread());
                LogUtils.e("SstKeyManager", "GetToken form server by https failed, errorCode :" + msError.getErrorCode() + ", errorMsg:" + msError.getErrorMsg());
            }
        });
    }


    /**
     * parse the return value of server
     *
     * @param response response
     */
    static boolean parseTokenResponseForDevice(SstDevice device, String response) throws SstException {
        // Returns true only when errorCode is "0". Malformed JSON raises SstException 100 instead
        // of returning false.
        boolean sendResult = false;
        // Empty or null response returns false.
        if (response == null || response.isEmpty()) {
            LogUtils.e("SstKeyManager", "sessionId == null || sessionId.isEmpty() || udpKeyIdS.isEmpty()");
            return sendResult;
        }

        // getString throws if errorCode is absent, which lands in the outer catch as SstException
        // 100.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String errorCode = jsonObject.getString("errorCode");
            // Any code other than "0" returns false and leaves the device untouched.
            if (errorCode != null && errorCode.equals("0")) {
                JSONObject result;
                result = jsonObject.getJSONObject("result");
                JSONArray jsonArray = result.getJSONArray("tokenlist");

                // Every entry is written onto the same device, so with several entries the last
                // one's K1, token and udpId remain.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject kidAndValue = jsonArray.getJSONObject(i);
                        // Each entry must have udpId, key and token; a missing field throws
                        // JSONException and aborts with SstException 100, possibly after earlier
                        // entries were applied.
                        String udpKeyId = (String) kidAndValue.get("udpId");
                        String k1 = (String) kidAndValue.get("key");
                        String token = (String) kidAndValue.get("token");

                        LogUtils.d("SstKeyManager", "str2Json : udpKeyId:" + udpKeyId);

                        LogUtils.e("SstKeyManager", "device is " + device);
                        // 保存该设备的Token
                        if (device != null) {
                            LogUtils.i("SstKeyManager", "(" + device.getIp() + ")Get token form cloud");
                            // Setting R3 here switches later key requests for this device to
                            // token-based agreement.
                            device.setK1(k1);
                            device.setToken(token);
                            device.setUpdKeyID(udpKeyId);
                            device.setGotR3(true);
                        } else {
                            LogUtils.e("SstKeyManager", "device is null for", udpKeyId);
                        }
                    } catch (JSONException E) {
                        LogUtils.e("SstKeyManager", "Json failed in SstGetKeyFromCloud" + E);
                        // Rethrown as SstException, and the outer catch does not see it because it
                        // handles only JSONException.
                        throw new SstException(100);
                    }
                }
                // An empty tokenlist, or a null device, still counts as success.
                sendResult = true;
            } else {
                sendResult = false;
                LogUtils.e("SstKeyManager", "从服务器获取token失败");
            }
        } catch (JSONException E) {
            sendResult = false;
            // Covers malformed JSON or a missing result or tokenlist.
            throw new SstException(100);
        }


        return sendResult;
    }


    /**
     * 根据服务返回token和k1信息，缓存到device中
     *
     * @param response 服务返回的数据
     * @return true，结果获取成功 false, 结果获取失败
     */
    private static boolean parseBatchTokenResponse(String response) {
        // Unlike the single-device parser, JSON errors are logged and turned into false rather
        // than thrown.
        boolean result = false;
        if (TextUtils.isEmpty(response)) {
            LogUtils.e("SstKeyManager", "The received response json is empty");
            return result;
        }
        // Entries are applied in order, so on a mid-list JSON error the earlier devices keep their
        // updated values.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String errorCode = jsonObject.getString("errorCode");
            // Only errorCode "0" updates devices.
            if (errorCode != null && errorCode.equals("0")) {
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                JSONArray jsonArray = jsonObj.getJSONArray("tokenlist");
                // Each entry is matched by udpId against every registered device; unmatched
                // entries are silently ignored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject kidAndValue = jsonArray.getJSONObject(i);
                    String udpKeyId = (String) kidAndValue.get("udpId");
                    String k1 = (String) kidAndValue.get("key");
                    String token = (String) kidAndValue.get("token");

                    LogUtils.d("SstKeyManager", "The response from server: udpKeyId:" + udpKeyId);
                    // Find the device by udpId compare the UDpId value with the udpId value of device
                    List<SstDevice> deviceList = SstDeviceManager.INSTANCE.getSstDeviceList();
                    // The list comes from SstDeviceManager at parse time, so devices registered
                    // after the request was sent can still be matched.
                    for (SstDevice device : deviceList) {
                        // More than one device with the same key id would all receive the same K1
                        // and token.
                        if (udpKeyId.equals(device.getUpdKeyID())) {
                            LogUtils.i("SstKeyManager", "(" + device.getIp() + ")Get token form cloud");
                            device.setK1(k1);
                            device.setToken(token);
                            device.setUpdKeyID(udpKeyId);
                            device.setGotR3(true);
                        }
                    }
                }
                // True even if no device matched any entry.
                result = true;

            } else {
                result = false;
                LogUtils.e("SstKeyManager", "从服务器批量获取token失败");
            }
        } catch (JSONException E) {
            // Result stays false here.
            LogUtils.e("SstKeyManager", "Json failed in SstGetKeyFromCloud" + E);
        }
        return result;
    }

    /**
     * 将当前的秘钥信息存放到缓存，同时需要设置socket对应的通讯次数
     *
     * @param socket socket实例.
     * @param tcpKey Tcp key.
     */
    public final void saveTcpKeyBySocket(SstSocket socket, String tcpKey) {
        // Null socket or empty key leaves both the cache and the counters unchanged.
        if (tcpKey == null || tcpKey.isEmpty() || socket == null) {
            LogUtils.d("SstKeyManager", "tcpKey == null || tcpKey.isEmpty() || socket == null");
            return;
        }
        // The hash is the only link between cache entry and socket, and a second save for the same
        // hash replaces the earlier key.
        Integer hashCode = socket.hashCode();
        LogUtils.d("SstKeyManager", "保存秘钥soket = " + hashCode);
        // The counters are reset only after the key is stored, so a fresh key starts with fresh
        // counts.
        tcpKeyList.put(hashCode, tcpKey);

        // 重置通讯次数
        resetSocketCounts(socket);
    }

    /**
     * 清空socket的通讯次数.
     *
     * @param socket socket实例.
     */
    private static void resetSocketCounts(SstSocket socket) {
        // Both counters go to -1, used as the starting value after a key is saved or cleared.
        socket.setSendCount(-1);
        socket.setRecvCount(-1);
    }

    /**
     * 根据socket对应的密钥，清除密钥
     *
     * @param socket socket实例.
     */
    public final void clearTcpKeyBySocket(SstSocket socket) {
        // Null is ignored without touching the cache.
        if (socket == null) {
            LogUtils.d("SstKeyManager", "socket == null");
            return;
        }
        // 缓存中获取秘钥
        int socketHash = socket.hashCode();

        // Removing while iterating is allowed because ConcurrentHashMap key set iterators are
        // weakly consistent and do not throw ConcurrentModificationException.
        for (Integer hashCode : tcpKeyList.keySet()) {
            LogUtils.d("SstKeyManager", "clearTcpKeyBySocket hashCode = " + hashCode);
            // The counters are reset only when a cached entry with this hash exists; otherwise the
            // socket is left as it is.
            if (hashCode == socketHash) {
                // 清空通讯次数
                resetSocketCounts(socket);
                // After removal, the next getKeyByTcpSocket on this socket misses the cache and
                // runs key agreement again.
                tcpKeyList.remove(hashCode);
            }
        }
    }
}
