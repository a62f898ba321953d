/*
 * Runs key agreement with a device over an already open SstSocket and records the resulting key
 * against that socket in SstKeyManager. One variant sends a fresh random value encrypted under a
 * key derived from SSID, password and device MAC. The other sends the device's stored token and
 * uses its K1. Both go through exchangeKey, which writes the frame, waits for one reply frame via
 * readResponse and hands it to SstPacketAnalyze for the key. Failures become SstException codes,
 * some only after a three-second pause on the calling thread.
 */
package com.branoro.msmartsdk.common.net.secsmarts.keyagreement;

import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstPacketAnalyze;
import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstDevice;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstKeyManager;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstWifiInfo;
import com.branoro.msmartsdk.common.net.secsmarts.sst.SstSocket;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Arrays;

public class SstTcpKeyAgreement {
	private static String TAG = SstTcpKeyAgreement.class.getSimpleName();
	private SstKeyAgreeMsgDealer msgDealer = new SstKeyAgreeMsgDealer();

	/**
	 * Returns null without any network traffic if SSID, password or the parsed MAC is null. The
	 * same 32 random bytes that are sent encrypted are also handed to exchangeKey as k1 for
	 * analysing the reply.
	 */
	public String doKeyAgree(SstWifiInfo wifiInfo, SstDevice device, SstSocket tcpSocket) throws SstException {
		byte[] mac = SstUtil.hexStringToBytes(device.getMac());
		LogUtils.e(TAG, "doKeyAgree 1 macBytes:" + Util.bytesToHexString2(mac) + " getSsid:" + wifiInfo.getSsid());
		String k = null;

		if (wifiInfo.getSsid() != null && wifiInfo.getPassword() != null && mac != null) {
			// k first holds the hex key from getR3 used to encrypt the request; exchangeKey then
			// replaces it with the agreed key.
			k = SstKeyAgreeSstMsgUtil.getR3(wifiInfo.getSsid(), wifiInfo.getPassword(), mac);

			byte[] randomK = new byte[32];
			new SecureRandom().nextBytes(randomK);

			byte[] token2Sst = msgDealer.kaMsg2Sst(randomK, k);
			k = exchangeKey(token2Sst, randomK, tcpSocket, device);

			// Reached only when exchangeKey returns, since every failure throws, so a failed
			// exchange stores nothing.
			SstKeyManager.INSTANCE.saveTcpKeyBySocket(tcpSocket, k);
		}
		return k;
	}

	/**
	 * Returns null without sending when device or token is null. Otherwise the token is framed as
	 * is, and K1 parsed from hex serves as k1.
	 */
	public String doKeyAgree(SstDevice device, SstSocket tcpSocket) throws SstException {
		String k = null;
		if (device == null) {
			LogUtils.e(TAG, "device is null");
			return k;
		} else {
			String token = device.getToken();
			if (token == null) {
				LogUtils.e(TAG, "Token is null");
				return k;
			} else {
				byte[] k1Bytes = SstUtil.hexStringToBytes(device.getK1());
				LogUtils.d(TAG, "doKeyAgree " + " ip:" + device.getIp() + " udpid:" + device.getUpdKeyID() + " token:" + token);
				byte[] token2Sst = msgDealer.kaToken2Sst(SstUtil.hexStringToBytes(token));
				// kaToken2Sst returns null only for a null token, which the branch above already
				// excludes.
				if (token2Sst != null) {
					k = exchangeKey(token2Sst, k1Bytes, tcpSocket, device);
					SstKeyManager.INSTANCE.saveTcpKeyBySocket(tcpSocket, k);
				}
				return k;
			}
		}
	}


	private static String exchangeKey(byte[] dataSend, byte[] k1, SstSocket tcpSocket, SstDevice device) throws SstException {
		String key = null;
		try {
			tcpSocket.getOutputStream().write(dataSend);
			// The timeout is set after the write, so it bounds only the reads in readResponse.
			tcpSocket.setSoTimeout(5000);
			LogUtils.i(TAG, "getKeyTcp 0 start tcpSocket:" + tcpSocket);
			LogUtils.i(TAG, "getKeyTcp data:" + Util.bytesToHexString2(dataSend));

			// readResponse swallows read exceptions, including timeouts, so a failed or timed-out
			// read arrives here as null.
			byte[] recvBuf = readResponse(tcpSocket);

			if (recvBuf != null) {
				LogUtils.i(TAG, "getKeyTcp 1 recvBuf:" + Util.bytesToHexString2(recvBuf));
				SstPacketAnalyze packetAnalyze = new SstPacketAnalyze();
				byte[] keyA = packetAnalyze.tcpDataAnalyze(recvBuf, device, tcpSocket, k1);
				key = SstUtil.bytesToHexString(keyA);
			} else {
				// SstException is an IOException, so this is caught below, and the caller sees
				// code 11 only after the three-second pause.
				throw new SstException(11);
			}
		} catch (SocketException e) {
			pauseAfterFailure();
			LogUtils.e(TAG, "getKeyTcp KEYAGREEMENT_FAIL tcpSocket:" + tcpSocket);
			throw new SstException(11);
		} catch (IOException e4) {
			// Codes raised inside the try, by this method or by tcpDataAnalyze, are rethrown
			// unchanged after the pause.
			if (e4 instanceof SstException) {
				LogUtils.e(TAG, "getKeyTcp SstException：" + ((SstException) e4).getErrCode() + " tcpSocket:" + tcpSocket);
				pauseAfterFailure();
				throw new SstException(((SstException) e4).getErrCode());
			} else if (e4 instanceof SocketTimeoutException) {
				LogUtils.e(TAG, "getKeyTcp RECVTIMEOUT tcpSocket:" + tcpSocket);
				throw new SstException(113);
			} else {
				LogUtils.e(TAG, "Write or Read failed in SstTcpKeyAgreement" + e4);
				throw new SstException(111);
			}
		}

		return key;
	}

	/**
	 * Makes up to three attempts to read an 8-byte header. A header with the expected first two
	 * bytes and a low nibble of 1 in byte 5 is followed by exactly 64 body bytes, giving a 72-byte
	 * frame. Any other full header triggers one read of up to 1024 bytes to discard pending data.
	 * A short header read uses up an attempt without draining. Returns null when no frame is
	 * found, the body ends early or a read throws.
	 */
	private static byte[] readResponse(SstSocket tcpSocket) {
		try {
			for (int i = 0; i < 3; i++) {
				byte[] tmpRecvBuf = new byte[1024];
				byte[] recvBuf = new byte[72];
				int headLen = tcpSocket.getInputStream().read(tmpRecvBuf, 0, 8);
				if (headLen == 8) {
					LogUtils.d("getSecretData len:" + headLen + " head:" + Util.bytesToHexString2(Arrays.copyOfRange(tmpRecvBuf, 0, headLen)));
					if (tmpRecvBuf[0] == (byte) 0x83 && tmpRecvBuf[1] == (byte) 0x70 && (byte) (tmpRecvBuf[5] & 0x0F) == 1) {
						System.arraycopy(tmpRecvBuf, 0, recvBuf, 0, 8);
						int dataLen = 0;
						// Loops because a stream read may return fewer bytes than requested; a
						// negative count means the stream ended.
						while (dataLen < 64) {
							int n = tcpSocket.getInputStream().read(tmpRecvBuf, dataLen, 64 - dataLen);
							if (n < 0) {
								break;
							}
							dataLen += n;
						}
						if (dataLen != 64) {
							return null;
						}
						System.arraycopy(tmpRecvBuf, 0, recvBuf, 8, 64);
						LogUtils.d("getSecretData RESPONSE_CMD data：" + Util.bytesToHexString2(recvBuf));
						return recvBuf;
					} else {
						LogUtils.d("getSecretData not RESPONSE_CMD");
						tcpSocket.getInputStream().read(tmpRecvBuf, 0, 1024);
					}
				}
			}
		} catch (IOException e) {
			// a read failure ends the attempts; the caller treats null as failure
		}
		return null;
	}

	/**
	 * Blocks the calling thread; an interrupt ends the pause early and is only printed.
	 */
	private static void pauseAfterFailure() {
		LogUtils.i(TAG, "mySleep 3000");
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
