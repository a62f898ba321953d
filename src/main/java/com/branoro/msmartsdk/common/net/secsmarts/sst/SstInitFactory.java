/*
 * Single entry point for configuring the secure-connection layer: it checks arguments and forwards
 * session, device, Wi-Fi and status data to the SstDeviceManager and SstKeyManager singletons,
 * which hold the actual state. The session ID is kept both in a static field here and in
 * SstDeviceManager. setDeviceIdAndSn reads the static copy, so setSessionId must run before it or
 * the call does nothing. Methods that take SN, IP or MAC reject null and empty strings with
 * IllegalArgumentException before any manager is touched.
 */
package com.branoro.msmartsdk.common.net.secsmarts.sst;

import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstDeviceManager;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstKeyManager;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstWifiInfo;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * @Description 配置管理类
 * 1. 一定要先设置SessionID
 * 2. 遍历局域网设备是为每台设备设置sn和sessionID
 * 3. 当某一个设备下线是，调用removeDeviceBySnAndIp()把sn和IP移除
 *
 */
public enum SstInitFactory {

    /**
     * The single enum constant makes the factory a process-wide singleton, so every method is
     * reached through INSTANCE.
     */
    INSTANCE;

    //一定要先设置SessionID
    private static String sessionId = null;

    /**
     * 设置会话ID
     * 一定要先设置
     *
     * @param sessionId 会话ID
     */
    public final void setSessionId(String sessionId) {
        // Null and empty are both rejected. The equals call is made on the literal, so a null
        // argument reaches the second test without a NullPointerException.
        if ("".equals(sessionId) || sessionId == null) {
            throw new IllegalArgumentException("Invalid sessionID");
        }
        // The value is stored here first so setDeviceIdAndSn can reuse it, then pushed to
        // SstDeviceManager.
        SstInitFactory.sessionId = sessionId;
        SstDeviceManager.INSTANCE.setSessionId(sessionId);
    }

    /**
     * 配置deviceId、sn
     * 仅在已设置SessionId时生效
     *
     * @param deviceId 设备ID
     * @param sn       SN
     * @throws SstException 异常返回码
     */
    public final void setDeviceIdAndSn(String deviceId, String sn) throws SstException, JSONException {

        // With no session ID set, the call returns silently: nothing is stored and nothing is
        // thrown.
        if (sessionId != null) {
            setSessionIdAndDeviceIdAndSn(sessionId, deviceId, sn);
        }
    }

    /**
     * 配置多台设备的deviceId、sn
     *
     * @param deviceIdSnMap 设备信息表
     * @throws SstException 异常返回码
     */
    public final void setSNAndDeviceId(ConcurrentHashMap deviceIdSnMap) throws SstException {

        // The map is passed through as given, with no key or value checks at this level.
        SstDeviceManager.INSTANCE.setSNAndDeviceId(deviceIdSnMap);
    }

    /**
     * 配置sessionId、deviceId、sn，代码处理放在SstDeviceManager中
     *
     * @param sessionId 会话ID
     * @param deviceId  设备ID
     * @param sn        sn
     * @throws SstException 异常返回码
     */
    public final void setSessionIdAndDeviceIdAndSn(String sessionId, String deviceId, String sn) throws SstException, JSONException {

        // Session ID and SN are mandatory, while a missing deviceId only skips the binding below.
        // For example, sn "A1" with deviceId "" updates the session ID and nothing else.
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("Invalid sessionID and deviceIDs");
        }
        if (sn == null || sn.isEmpty()) {
            throw new IllegalArgumentException("Invalid sn");
        }

        // The session ID is pushed to the manager on every call, even when no binding follows. The
        // static field of this class is not updated here.
        SstDeviceManager.INSTANCE.setSessionId(sessionId);
        if (deviceId != null && !deviceId.isEmpty()) {
            SstDeviceManager.INSTANCE.setSnAndDeviceId(sn, deviceId);
        }
    }

    /**
     * 配置SSID、Password，代码处理放在SstKeyManager中
     *
     * @param SSID     wifi名称
     * @param Password wifi密码
     */
    public final void setSSIDAndPassword(String SSID, String Password) {
        // Only the SSID is mandatory. An empty password is allowed and a null one becomes an empty
        // string, so SstWifiInfo never receives null for it.
        if (SSID == null || SSID.isEmpty()) {
            throw new IllegalArgumentException("Invalid ssid");
        }
        if (Password == null || Password.isEmpty()) {
            Password = "";
        }
        SstKeyManager.INSTANCE.setWifi(new SstWifiInfo(SSID, Password));
    }

    /**
     * 设置DeviceId、Mac、Ip、Sn，可被设备搜索时调用
     * 代码处理放在SstDeviceManager中
     *
     * @param deviceId 设备ID
     * @param mac      MAC
     * @param ip       IP
     * @param sn       sn
     * @throws SstException 异常返回码
     */
    public final void setDeviceIdMacIpSn(String deviceId, String mac, String ip, String sn) throws SstException {

        // All four values must be present and non-empty; one missing value rejects the whole
        // record before the manager is called.
        if (deviceId == null || mac == null || ip == null || sn == null
                || "".equals(deviceId) || "".equals(mac) || "".equals(ip) || "".equals(sn)) {
            throw new IllegalArgumentException("Invalid deviceID mac or ip or sn");
        }
        SstDeviceManager.INSTANCE.setDeviceIdMacIpSn(deviceId, mac, ip, sn);
    }

    /**
     * 设置设备的安全/非安全状态，代码处理放在SstDeviceManager中
     *
     * @param sn     sn
     * @param status 设备状态
     * @throws SstException 异常返回码
     */
    public final void setDeviceStatusBySn(String sn, int status) throws SstException {

        // Neither sn nor status is checked here; any value is handed to the manager unchanged.
        SstDeviceManager.INSTANCE.setDeviceStatusSn(sn, status);
    }

    /**
     * 关闭连接时，移除IP和SN，代码处理放在SstDeviceManager中
     *
     * @param sn sn
     * @param ip IP
     */
    public final void removeDeviceBySnAndIp(String sn, String ip) {

        // Neither argument is checked before forwarding.
        SstDeviceManager.INSTANCE.removeDeviceBySnAndIp(sn, ip);
    }

}
