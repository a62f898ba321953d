/*
 * A Socket subclass that layers the SST secure protocol over plain TCP. sstConnect opens the TCP
 * connection and looks up the device that SstDeviceManager has registered for the peer IP.
 * Depending on that device's legacy flag and status, it either skips or runs key negotiation
 * through SstKeyManager, then marks the handshake done. send frames outgoing data and receive
 * reads one frame, both delegating format work to SstPacketAnalyze with the device found at
 * connect time, so both depend on an earlier sstConnect. close drops the per-socket key before
 * closing the stream.
 */
package com.branoro.msmartsdk.common.net.secsmarts.sst;

import android.annotation.SuppressLint;

import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstAnalyze;
import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstPacketAnalyze;
import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstDevice;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstDeviceManager;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstKeyManager;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstSetting;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * @Description 获取、解析设备数据
 */
public class SstSocket extends Socket {

    /**
     * Volatile so that threads polling isHandShakeOver see updates. It is cleared at the start of
     * every sstConnect and on close.
     */
    private volatile boolean handShakeDone = false;

    /**
     * One analyzer per socket, used both to frame outgoing messages and to parse incoming ones.
     */
    private SstPacketAnalyze packetAnalyze = new SstPacketAnalyze();

    private SstKeyManager keyManager = SstKeyManager.INSTANCE;

    private SstDeviceManager deviceManager = SstDeviceManager.INSTANCE;

    /**
     * Set to true for status 1 and false for status 0. The legacy path does not touch it, so it
     * keeps its previous value there.
     */
    public boolean isSafe = false; // 表示连接设备的状态

    /**
     * Looked up by peer IP in sstConnect and passed to every send and receive call; it is null
     * before connecting.
     */
    private SstDevice device;

    /**
     * Changed in this class only through the setters, which reduce values modulo 65535.
     */
    private int sendCount;
    private int recvCount;

    public boolean sstConnect(SocketAddress SockAddress) throws IOException {
        setHandShakeDone(false);
        // A timeout of 0 is passed, which Socket.connect treats as no timeout.
        return sstConnect(SockAddress, 0);
    }

    /**
     * Throws SstException in three cases: no device is registered for the peer IP, a legacy device
     * is found while SUPPORT_LEGACY is off, or the status is neither 0 nor 1. No close is done in
     * those cases, so the TCP connection stays open and the caller must close it. The address must
     * be an InetSocketAddress because of the cast below.
     */
    public boolean sstConnect(SocketAddress SockAddress, int Timeout) throws IOException {

        setHandShakeDone(false);
        //调用Socket的连接方法，进行非Sst加密连接
        super.connect(SockAddress, Timeout);

        if (!isConnected()) {
            LogUtils.d("SstSocket", "连接失败");
            return false;
        }
        //获取IP
        String deviceIp = ((InetSocketAddress) SockAddress).getAddress().getHostAddress();

        //查找设备设备IP相关的设备信息
        device = deviceManager.getDeviceByIp(deviceIp);

        LogUtils.d("SstSocket", "sstConnect deviceIp:" + deviceIp + " device:" + device);
        if (device == null) {
            throw new SstException(115);
        }

        //判断是否是legacy设备
        LogUtils.d("SstSocket", "sstConnect isLegacy:" + device.isLegacy() + " status:" + device.getStatus());
        // Legacy devices skip key negotiation entirely, and the handshake is marked done at once.
        if (device.isLegacy()) {
            if (SstSetting.SUPPORT_LEGACY) {
                setHandShakeDone(true);
                return isConnected();
            } else {
                throw new SstException(401);
            }
        } else {
            switch (device.getStatus()) {
                // 非加密连接
                case 0:

                    isSafe = false;
                    break;

                //是加密连接的情况下，开始进行TCP加密握手
                case 1:

                    isSafe = true;
                    //在成功进行非Sst连接的情况下，调用key协商的流程
                    LogUtils.d("SstSocket", "Before sstKeyManager.getKeyByTcpSocket, socket = " + this.hashCode());
                    // Key negotiation runs over this same socket before any send or receive. The
                    // handshake flag is set only after it returns, so an exception here leaves the
                    // flag false.
                    keyManager.getKeyByTcpSocket(this, 3);
                    LogUtils.d("SstSocket", "End sstKeyManager.getKeyByTcpSocket, socket = " + this.hashCode());
                    break;

                default:

                    throw new SstException(400);
            }

            //修改集合中的状态
            setHandShakeDone(true);

            return isConnected();
        }
    }

    /**
     * 将数据改造成TCP包的数据格式，并通过socket进行发送
     * 通过调用packetAnalyze.msg2TcpSst实现数据包的改造
     *
     * @param sendMSG 需要发送到设备端的原始数据
     */
    public void send(byte[] sendMSG) throws IOException {

        LogUtils.i("SstSocket", "SstSocketwzs sendMSG:" + Util.bytesToHexString2(sendMSG));

        if (sendMSG == null) {
            throw new IllegalArgumentException("Send message is null");
        }

        // Framing may return null. In that case nothing is written and the caller gets no
        // exception, only a log line.
        byte[] infoMsg = packetAnalyze.msg2TcpSst(this, sendMSG, device);
        if (infoMsg != null) {
            getOutputStream().write(infoMsg);
        } else {
            LogUtils.e("SstSocket", "sendBuf is null");
        }
    }

    /**
     * 从Socket中接收需要的数据
     * 通过调用packetAnalyze.tcpDataAnalyze实现数据包的解析
     *
     * @return 解析后的数据包
     */
    @SuppressLint("NewApi")
    public byte[] receive() throws IOException {

        LogUtils.d("SstSocket", "SstSocket receive");
        byte[] Msg = null;
        //1、一次性接收固定的8个字节，判读是Sst加密帧还是兼容模式帧
        byte[] headerMsg = new byte[8];
        // Only one read call is made. If fewer than 8 bytes arrive, including -1 at end of stream,
        // null is returned instead of reading again.
        int len = getInputStream().read(headerMsg, 0, 8);
        //1.1、接收到的字节数小于8个字节，则接收失败
        if (len < 8) {
            LogUtils.d("SstSocket", "receive len <= SstSetting.HEAD_LENGTH, socket = " + this + " len = " + len);
            return Msg;
        }

        //2、收到的是Sst加密帧
        int tailMsgLen = 10232;
        // Non-SST frames keep the 10232 default, so the buffer holds up to 10240 bytes with the
        // header, and a single read takes whatever is available.
        if (packetAnalyze.isSstPackage(headerMsg)) { //2.1、判断是Sst加密帧还是兼容模式帧

            SstAnalyze analyze = new SstAnalyze("tcp");
            //2.2、对固定的8个字节进行TCP解析，主要是获取剩余包的长度
            tailMsgLen = analyze.getLength(headerMsg);
        }

        //3、收到的是兼容模式帧/Sst加密帧
        LogUtils.d("SstSocket", "socket = " + this.hashCode() + " 读取剩余包长度: " + tailMsgLen + " this:" + this);
        byte[] tailMsg = new byte[tailMsgLen];
        //3.1、获取到帧的长度信息，读取剩余长度的包信息
        int totalLen = getInputStream().read(tailMsg, 0, tailMsgLen);
        if (totalLen <= 0) {
            LogUtils.d("SstSocket", "receive len <= 0, socket = " + this.hashCode());
            return Msg;
        }
        //3.2、Sst加密帧需读满剩余长度
        while (totalLen < tailMsgLen && packetAnalyze.isSstPackage(headerMsg)) {
            // Only SST frames are read to full length. For example, if the header gives 40 and the
            // first read returns 25, one pass asks for 15 more at offset 25. End of stream
            // mid-frame returns null.
            int readLen = getInputStream().read(tailMsg, totalLen, tailMsgLen - totalLen);
            if (readLen < 0) {
                LogUtils.d("SstSocket", "receive len < 0, socket = " + this.hashCode());
                return Msg;
            }
            totalLen += readLen;
        }

        // The header is put back in front of the body because tcpDataAnalyze parses the whole
        // frame. Only the bytes actually read are copied, so a short plain frame yields 8 plus its
        // read length.
        byte[] mergeMsg = new byte[totalLen + headerMsg.length];
        System.arraycopy(headerMsg, 0, mergeMsg, 0, headerMsg.length);
        System.arraycopy(tailMsg, 0, mergeMsg, headerMsg.length, totalLen);

        return packetAnalyze.tcpDataAnalyze(mergeMsg, device, this, null);
    }

    /**
     * 当socket断开连接时，需要将密钥信息进行销毁，同时需要修正一些集合中的状态
     */
    @Override
    public void close() throws IOException {

        // The key is cleared before the stream closes, and the flag drops, so isHandShakeOver
        // reports false after close.
        keyManager.clearTcpKeyBySocket(this);

        handShakeDone = false;

        super.close();
    }

    /**
     * 查询该socket连接是否已经完成握手
     *
     * @return 握手是否完成
     */
    public boolean isHandShakeOver() {
        return handShakeDone;
    }

    public boolean getIsSafe() {
        return isSafe;
    }

    public int getSendCount() {
        return sendCount;
    }

    public synchronized void setSendCount(int sendCount) {
        LogUtils.d("SstSocket", "socket = " + this.hashCode() + ". setSendCount = " + sendCount);
        // For example, 65535 stores 0 and 65536 stores 1. A negative input stays negative, because
        // Java's % keeps the sign of the dividend.
        this.sendCount = sendCount % 65535;
    }

    public synchronized void setHandShakeDone(boolean handShakeDone) {
        this.handShakeDone = handShakeDone;
    }

    public int getRecvCount() {
        return recvCount;
    }

    public synchronized void setRecvCount(int recvCount) {
        // Same reduction as setSendCount: 65536 stores 1.
        this.recvCount = recvCount % 65535;
    }
}
