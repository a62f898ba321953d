/*
 * Turns SST packets into plain payloads and plain payloads into SST packets, for UDP datagrams and
 * TCP buffers. Incoming data is checked for the SST marker, decrypted with SstAESDecryption,
 * checked against its trailing SHA-256 digest through SstAlgorithmHash, and checked against a
 * per-device or per-socket counter, then the counter and pad bytes are stripped. Outgoing data
 * gets a two-byte counter in front, is padded by BlockPaddingAES, hashed together with the header,
 * encrypted by SstAlgorithmAES, and framed as header, ciphertext and digest. Legacy devices skip
 * all of this: their data passes through unchanged, or is rejected when SstSetting.SUPPORT_LEGACY
 * is off.
 */
package com.branoro.msmartsdk.common.net.secsmarts.algorithmAES;

import android.annotation.SuppressLint;

import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.keyagreement.SstKeyAgreeMsgDealer;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstDevice;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstDeviceManager;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstKeyManager;
import com.branoro.msmartsdk.common.net.secsmarts.sst.SstSocket;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstSetting;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * 数据包加密与解密
 *
 */
public class SstPacketAnalyze {

    private static String logTag = "SstPacketAnalyze";

    /**
     * 判断下是否为Sst协议
     */
    public boolean isSstPackage(byte[] sstBuf) {
        // Null and one-byte buffers are rejected before the comparison with SstMsg2SST.mark.
        if (sstBuf == null || sstBuf.length < 2) {
            return false;
        }
        return SstUtil.compareBytes(SstMsg2SST.mark, sstBuf);
    }

    /****************************************************************************************************
     * ****************************************       UDP    ************************************************
     ****************************************************************************************************/

    /**
     * UDP packet analyze
     *
     * @param packet
     */
    @SuppressLint("NewApi")
    public boolean udpPacketAnalyze(DatagramPacket packet) throws SstException {
        boolean result = true;
        // getData returns the whole backing buffer, so it is cut to getLength to keep only the
        // received bytes. A packet under two bytes gives a head array padded with zeros.
        byte[] packetArray = Arrays.copyOfRange(packet.getData(), 0, packet.getLength());// 接收过来的UDP数据
        byte[] sstHeadArray = Arrays.copyOfRange(packetArray, 0, 2);//[0,1]
        String deviceIp = packet.getAddress().getHostAddress();//获取设备IP
        // An unknown sender IP gets a device record here, so later calls find it; the record is
        // created even if the packet is then rejected.
        SstDevice device = SstDeviceManager.INSTANCE.getDeviceByIp(deviceIp);
        if (device == null) {
            device = SstDeviceManager.INSTANCE.addDeviceByIp(deviceIp);
        }

        // Any first two bytes other than this fixed marker are treated as the legacy protocol.
        if (!Arrays.equals(sstHeadArray, SstUtil.hexStringToBytes("8370"))) { // Legacy mode

            if (SstSetting.SUPPORT_LEGACY) { // Support Legacy Protocol, do nothing
                device.setLegacy(true);
                result = true;
                // setData swaps in the trimmed copy and resets the packet length to it, so callers
                // see only the received bytes.
                packet.setData(packetArray);
            } else { // Do not support Legacy protocol
                result = false;
            }
        } else { // SST mode

            device.setLegacy(false);
            SstAnalyze analyze = new SstAnalyze("udp");
            byte[] sstHead1Array = analyze.getHead(packetArray);
            byte[] cmdArray = analyze.getCmd(sstHead1Array);
            analyze.getUdpID(packetArray);
            // packet lenght at least 9 bytes
            if (packetArray.length <= 8 || !isSstPackage(packetArray)) {
                LogUtils.d(logTag, packetArray);
                throw new SstException(214);
            }
            // Express ERROR=>0x0F
            boolean isERROR = ((cmdArray[0] & 0x0F) == (byte) 0x0f);
            if (isERROR) {
                byte[] plainText = analyze.getPlainText(packetArray);
                String tempStr = new String(plainText);
                if ("ERROR".equals(tempStr)) {
                    SstDeviceManager.INSTANCE.clearDevice(device);// 掉线或异常处理
                    throw new SstException(114);
                }
                packet.setData(plainText);
            } else {

                SstDevice tempDevice = SstDeviceManager.INSTANCE.getDeviceByIp(deviceIp);
                // The UDP key is read from the device record, not from SstKeyManager; with no key
                // the packet fails with 213.
                String udpKey = tempDevice.getUdpKey();
                if (udpKey == null) {
                    throw new SstException(213);
                }
                //解密
                byte[] encryBuf = analyze.getCiphertext(packetArray);
                // The decrypted block holds a two-byte counter, then the payload, then random
                // filler up to the block size.
                byte[] udpPltTemp = SstAESDecryption.msgDecryption(encryBuf, udpKey);
                LogUtils.i(logTag, "----->1encryBuf = " + Util.bytesToHexString(encryBuf));
                LogUtils.i(logTag, "---->1key loaded");

                int recvCount = analyze.getCount(udpPltTemp);
                // The device counter is updated before the digest and repeat checks, so it keeps
                // the received value even if those checks then throw.
                device.setUdpCount(recvCount);
                // 校验hash
                byte[] MsgHashArray = analyze.getHash(packetArray);
                // The sender hashed header plus padded plaintext, so the frame is rebuilt as head,
                // decrypted block and received digest for checkHash to recompute and compare.
                byte[] udpPltSST = new byte[sstHead1Array.length + udpPltTemp.length + MsgHashArray.length];
                System.arraycopy(sstHead1Array, 0, udpPltSST, 0, sstHead1Array.length);
                System.arraycopy(udpPltTemp, 0, udpPltSST, sstHead1Array.length, udpPltTemp.length);
                System.arraycopy(MsgHashArray, 0, udpPltSST, sstHead1Array.length + udpPltTemp.length, MsgHashArray.length);
                // 得到数据填充长度 并取除数据
                int addNum = analyze.getAddNum(packetArray);
                // Drops the two counter bytes and addNum filler bytes: a 32-byte decrypted block
                // with addNum 12 leaves bytes 2 to 19, an 18-byte payload.
                packetArray = Arrays.copyOfRange(udpPltTemp, 2, udpPltTemp.length - addNum);//取除数据
                // The packet holds the payload before the digest is checked, so a failed check
                // still leaves the decrypted payload in the packet when the exception is thrown.
                packet.setData(packetArray);// data
                analyze.setLength(udpPltSST);

                if (!SstAlgorithmHash.checkHash(udpPltSST)) { // UDP Data is modified
                    LogUtils.e(logTag, "Attention\uff1aUdpData is modified!!!");
                    throw new SstException(331);
                } else { // check count
                    // checkIsUdpRepeat decides whether the counter is acceptable; if not, the
                    // device is cleared and code 35 is thrown.
                    if (device.checkIsUdpRepeat(recvCount)) { // UDP Data is valid
                        result = true;
                    } else {
                        SstDeviceManager.INSTANCE.clearDevice(device);// 掉线或异常处理
                        LogUtils.e(logTag, "Attention\uff1aUdpData's count is wrong!!!");
                        throw new SstException(35);
                    }
                }
            }
        }
        return result;
    }


    /****************************************************************************************************
     * ****************************************       TCP    ************************************************
     ****************************************************************************************************/

    /**
     * Tcp数据包解析
     * @param inBuf  数据包
     * @param sstDevice 设备
     * @param sstSocket socket
     * @return
     * @throws SstException
     */
    @SuppressLint("NewApi")
    public byte[] tcpDataAnalyze(byte[] inBuf, SstDevice sstDevice, SstSocket sstSocket,byte[] k1T006) throws SstException {
        // The return value is the input unchanged for supported legacy devices and for status 0;
        // null for unsupported legacy devices; otherwise the decrypted payload, a derived key, or
        // null.
        byte[] sstBuf = inBuf;
        byte[] plainText = null;
        LogUtils.e("sstdebug, tcpDataAnalyze sstBuf:" +  Util.bytesToHexString2(sstBuf));
        if (sstDevice.isLegacy()){ // Legacy device send the data directly
            LogUtils.d(logTag, "socket = " + sstSocket.hashCode() + "device: " + sstDevice.getIp() + "is legacy");
            if (!SstSetting.SUPPORT_LEGACY) {
                sstBuf = null;
            }
        }else if(sstDevice.getStatus() ==  0 ){
            LogUtils.d(logTag, "socket = " + sstSocket.hashCode() + "device: " + sstDevice.getIp() + "is DEVICE_STATUS_AP");
        }else{
            if (!isSstPackage(sstBuf)) {
                throw new SstException(214);
            }
            //获取CMD命令
            boolean isERROR = ((sstBuf[5] & 0x0F) == (byte) 0x0f);
            if (isERROR) {
                SstAnalyze analyze = new SstAnalyze("tcp");
                plainText = analyze.getPlainText(sstBuf);
                String tempStr = new String(plainText);
                if ("ERROR".equals(tempStr)) {
                    LogUtils.e(logTag, "socket: " + sstSocket.hashCode() + " ERROR");
                    SstDeviceManager.INSTANCE.clearDevice(sstDevice, sstSocket);// 掉线或异常处理
                    throw new SstException(114);
                }
            } else {
                // A non-error frame of 8 bytes or fewer fails with code 500 before any decryption.
                if (sstBuf.length <= 8) {
                    LogUtils.e(logTag, "socket: " + sstSocket.hashCode() + " \u6570\u636e\u5305\u957f\u5ea6\u95ee\u9898, sstBuf.length=" +  sstBuf.length);
                    throw new SstException(500);
                }
                SstKeyAgreeMsgDealer msgDealer;
                byte sstCmd = (byte) (sstBuf[5] & 0x0f);
                switch (sstCmd) {
                    // Command 1 is a key agreement response. kaTcpAnalyze gets k2 from the frame,
                    // and SstUtil.oR combines it with k1, so the caller receives key bytes in
                    // place of a payload. With no k1 the result is null.
                    case 1:
                        LogUtils.e(logTag, "socket: " + sstSocket.hashCode() + " SstSetting.RESPONSE_CMD");
                        if (k1T006 == null) {
                            LogUtils.i(logTag, "k1 is null, ip: " + sstDevice.getIp() + "socket hashCode: = " + sstSocket.hashCode());
                            plainText = null;
                        } else {
                            msgDealer = new SstKeyAgreeMsgDealer();
                            byte[] k2 = msgDealer.kaTcpAnalyze(sstBuf, SstUtil.bytesToHexString( k1T006));//获取密钥
                            plainText = SstUtil.oR(k1T006, k2);//最终密钥 k = k1^k2
                        }
                        break;
                    case 3:
                        LogUtils.e(logTag, "socket: " + sstSocket.hashCode() + " SstSetting.TCP_DATA_CMD");
                        // AES解密
                        String encryKey = SstKeyManager.INSTANCE.getKeyByTcpSocket(sstSocket, 2);
                        if (encryKey == null) {
                            LogUtils.i(logTag, "key is null, ip: " + sstDevice.getIp() + "socket hashCode: = " + sstSocket.hashCode());
                            plainText = null;
                        } else {
                            SstAnalyze analyze = new SstAnalyze("tcp");
                            byte[] encryBuf = analyze.getCiphertext(sstBuf);
                            SstUtil.bytesToHexString(encryBuf);
                            byte[] interBuf = SstAESDecryption.msgDecryption(encryBuf, encryKey);
                            LogUtils.i(logTag, "----->encryBuf = " + Util.bytesToHexString(encryBuf));
                            LogUtils.i(logTag, "---->key loaded");
                            byte[] sstBuf1 = analyze.getHead(sstBuf);
                            byte[] MsgHashArray = analyze.getHash(sstBuf);
                            // The frame is rebuilt as head, decrypted block and received digest,
                            // as on the UDP path, because the digest covers the plaintext form.
                            byte[] finalMsg = new byte[sstBuf1.length + interBuf.length + MsgHashArray.length];
                            System.arraycopy(sstBuf1, 0, finalMsg, 0, sstBuf1.length);
                            System.arraycopy(interBuf, 0, finalMsg, sstBuf1.length, interBuf.length);
                            System.arraycopy(MsgHashArray, 0, finalMsg, sstBuf1.length + interBuf.length, MsgHashArray.length);
                            int recvCount = analyze.getCount(interBuf);
                            if (!SstAlgorithmHash.checkHash(finalMsg)) {// hash
                                LogUtils.e(logTag, "socket: " + sstSocket.hashCode() + "Attention:TcpData is modified!!!");
                                // On a digest mismatch both device and socket are cleared, then
                                // code 332 is thrown.
                                SstDeviceManager.INSTANCE.clearDevice(sstDevice, sstSocket);
                                throw new SstException(332);
                            } else {
                                // count
                                boolean isReplayAttack = false;
                                // The stored count is first raised to the next expected value, and
                                // any lower incoming count is rejected. With a stored 9, the
                                // expected value becomes 10: 10 or more passes, 9 fails with code
                                // 34.
                                sstSocket.setRecvCount(sstSocket.getRecvCount() + 1);
                                // An expected 65534 with an incoming 0 is let through so the
                                // counter can wrap back to zero.
                                if ((sstSocket.getRecvCount() == 65534) && (recvCount == 0)) {
                                    isReplayAttack = false;// 特殊处理
                                } else {
                                    isReplayAttack = (recvCount < sstSocket.getRecvCount());
                                }

                                if (isReplayAttack) { // replay attack
                                    SstDeviceManager.INSTANCE.clearDevice(sstDevice, sstSocket);
                                    LogUtils.e(logTag, "Attention:TcpData occur replay attack!!!, recvCount = " +
                                            recvCount + " socket.getRecvCount() = " + sstSocket.getRecvCount());
                                    throw new SstException(34);
                                }
                                // The accepted count is stored, so the next frame must carry at
                                // least this value plus one.
                                sstSocket.setRecvCount(recvCount);
                                int addNum = analyze.getAddNum(sstBuf);
                                // Drops the two counter bytes and the addNum filler bytes to leave
                                // the payload.
                                plainText = Arrays.copyOfRange(interBuf, 2, interBuf.length - addNum);// 取出有效数据
                            }
                        }
                    default:
                        break;
                }
                LogUtils.i(logTag, "socket: " + sstSocket.hashCode() + " tcpDataAnalyze plainText:" + Util.bytesToHexString2(plainText));
            }
            // On the SST path the result becomes plainText, which stays null for commands other
            // than 1 and 3 and for a missing key.
            sstBuf = plainText;
        }
        return sstBuf;
    }


    /**
     * Message to SST
     *
     * @param inBuf
     * @param ip
     * @return
     */
    public byte[] msg2UdpSst(byte[] inBuf, String ip, int deviceId) throws SstException {
        byte[] sstBuf = inBuf;

        // Broadcast sends are returned unchanged, with no counter, padding or encryption.
        if (!"255.255.255.255".equals(ip)) {
            // 获取设备
            SstDevice sstDevice = SstDeviceManager.INSTANCE.getDeviceByIp(ip);
            // Code 22224 is thrown when the device is unknown or has no UDP key ID.
            if (sstDevice == null || sstDevice.getUpdKeyID() == null) {
                throw new SstException(22224);
            }
            // add count
            int sendCount = sstDevice.getUdpCount() + 1;
            // Only two bytes are kept for the counter, so int2bytes must return exactly two bytes
            // or the payload copy after it overruns the buffer.
            byte[] cryptBuf0 = new byte[sstBuf.length + 2];
            sstDevice.setUdpCount(sendCount);
            byte[] intByte = SstMsg2SST.int2bytes(sstDevice.getUdpCount());// int  to byte
            System.arraycopy(intByte, 0, cryptBuf0, 0, intByte.length);
            System.arraycopy(sstBuf, 0, cryptBuf0, intByte.length, sstBuf.length);
            // get head
            byte[] msg_1Buf = SstMsg2SST.getHead(sstBuf);

            if (sstDevice.isLegacy()) { // Legacy device send the data directly
                if (!SstSetting.SUPPORT_LEGACY) {
                    sstBuf = null;
                }
            } else {
                // UDP没有初始秘钥， 从缓存里获取
                String encryKey = SstKeyManager.INSTANCE.getKeyByUdpIpAndPort(ip, deviceId);
                if (encryKey == null) {
                    throw new SstException(11);
                }
                SstAlgorithmAES algorithmAES = SstAlgorithmAES.getInstance();
                byte[] cryptBuf = algorithmAES.BlockPaddingAES(cryptBuf0);// Byte block filling
                byte[] msgBuf = new byte[msg_1Buf.length + cryptBuf.length];
                System.arraycopy(msg_1Buf, 0, msgBuf, 0, msg_1Buf.length);// Copy the SST header and AES layer
                System.arraycopy(cryptBuf, 0, msgBuf, msg_1Buf.length, cryptBuf.length);
                // The digest covers header plus padded plaintext, taken before encryption, which
                // is the form receivers rebuild after decrypting.
                byte[] msgHashBuf = SstAlgorithmHash.computeHash(msgBuf);
                sstBuf = algorithmAES.encryptAES(cryptBuf, SstUtil.hexStringToBytes(encryKey));// AES encrypting
                byte[] sstMsg = new byte[msg_1Buf.length + sstBuf.length + msgHashBuf.length];// SST header | AES layer | hash
                System.arraycopy(msg_1Buf, 0, sstMsg, 0, msg_1Buf.length);// Copy the SST information
                System.arraycopy(sstBuf, 0, sstMsg, msg_1Buf.length, sstBuf.length);
                System.arraycopy(msgHashBuf, 0, sstMsg, msg_1Buf.length + sstBuf.length, msgHashBuf.length);
                sstBuf = sstMsg;
            }
        }
        return sstBuf;
    }


    /**
     * Message to SST
     *
     * @param sstSocket
     * @param inBuf
     * @param sstDevice
     * @return
     */
    public byte[] msg2TcpSst(SstSocket sstSocket, byte[] inBuf, SstDevice sstDevice) throws SstException {

        byte[] sstBuf = inBuf;

        // Legacy and status 0 handling match tcpDataAnalyze: the input is returned unchanged, or
        // null for legacy devices when legacy support is off.
        if (sstDevice.isLegacy()) { // Legacy device send the data directly
            if (!SstSetting.SUPPORT_LEGACY) {
                sstBuf = null;
            }
        } else if (sstDevice.getStatus() == 0) {

        } else {
            // add count
            int sendCount = sstSocket.getSendCount() + 1;
            byte[] cryptBuf0 = new byte[sstBuf.length + 2];
            sstSocket.setSendCount(sendCount);
            sendCount = sstSocket.getSendCount();
            LogUtils.d(logTag, "sstSocket send count = " + Integer.toString(sendCount) + ", socket = " + sstSocket.hashCode());
            byte[] intByte = SstMsg2SST.int2bytes(sendCount);// int  to byte
            System.arraycopy(intByte, 0, cryptBuf0, 0, intByte.length);
            System.arraycopy(sstBuf, 0, cryptBuf0, intByte.length, sstBuf.length);

            // get head
            byte[] msg_1Buf = SstMsg2SST.getHead(sstBuf);
            SstAlgorithmAES algorithmAES = SstAlgorithmAES.getInstance();
            // Counter and payload are padded to a multiple of 16: a 30-byte payload gives 32 bytes
            // and no filler, a 31-byte payload gives 33 bytes, padded to 48 with 15 filler bytes.
            byte[] cryptBuf = algorithmAES.BlockPaddingAES(cryptBuf0);// Byte block filling
            byte[] msgBuf = new byte[msg_1Buf.length + cryptBuf.length];
            System.arraycopy(msg_1Buf, 0, msgBuf, 0, msg_1Buf.length);// Copy the SST header and AES layer
            System.arraycopy(cryptBuf, 0, msgBuf, msg_1Buf.length, cryptBuf.length);

            // hash
            byte[] msgHashBuf = SstAlgorithmHash.computeHash(msgBuf);
            // The key is looked up only after the counter has advanced, so a missing key still
            // uses up a count, and null is returned.
            String encryKey = SstKeyManager.INSTANCE.getKeyByTcpSocket(sstSocket, 0);
            if (encryKey == null) {
                LogUtils.e(logTag, "key is null, \u65e0\u6cd5\u8fdb\u884c\u79d8\u94a5\u534f\u5546");
                sstBuf = null;
            } else {
                sstBuf = algorithmAES.encryptAES(cryptBuf, SstUtil.hexStringToBytes(encryKey));// AES encrypting
                byte[] sstMsg = new byte[msg_1Buf.length + sstBuf.length + msgHashBuf.length];// SST header | AES layer | hash
                System.arraycopy(msg_1Buf, 0, sstMsg, 0, msg_1Buf.length);// Copy the SST information
                System.arraycopy(sstBuf, 0, sstMsg, msg_1Buf.length, sstBuf.length);
                System.arraycopy(msgHashBuf, 0, sstMsg, msg_1Buf.length + sstBuf.length, msgHashBuf.length);
                sstBuf = sstMsg;
            }
        }
        return sstBuf;
    }
}
