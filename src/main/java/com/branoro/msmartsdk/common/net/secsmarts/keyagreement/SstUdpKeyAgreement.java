/*
 * Runs key agreement with a device over UDP and stores the result as the device's UDP key. The
 * request comes from SstKeyAgreeMsgDealer, built either from a random value encrypted under the
 * SSID/password/MAC key or from the device token. udpExchangeKey sends it to the device's IP and
 * port, then listens on the same local port for a reply from that IP. It validates and decrypts
 * the reply with kaUdpAnalyze and combines the result with k1 through SstUtil.oR to get the hex
 * key.
 */
package com.branoro.msmartsdk.common.net.secsmarts.keyagreement;

import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstDevice;
import com.branoro.msmartsdk.common.net.secsmarts.keymanager.SstWifiInfo;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

public class SstUdpKeyAgreement {
	private static String TAG = SstUdpKeyAgreement.class.getSimpleName();
	private SstKeyAgreeMsgDealer msgDealer = new SstKeyAgreeMsgDealer();

	/**
	 * SSID, password and MAC reach getR3 without null checks, so callers must supply them. r3
	 * first holds the request encryption key, then the agreed key.
	 */
	public String doKeyAgree(SstWifiInfo wifiInfo, SstDevice sstDevice, int port) throws SstException {
		byte[] r2 = SstUtil.hexStringToBytes(sstDevice.getMac());
		String r3 = SstKeyAgreeSstMsgUtil.getR3(wifiInfo.getSsid(), wifiInfo.getPassword(), r2);

		byte[] randomK = new byte[32];
		new SecureRandom().nextBytes(randomK);

		byte[] token2Sst = msgDealer.kaMsg2Sst(randomK, r3);
		r3 = udpExchangeKey(token2Sst, sstDevice, port, randomK);
		sstDevice.setUdpKey(r3);
		return r3;
	}


	/**
	 * Returns null without sending when the token is null; a null frame makes udpExchangeKey
	 * return null, which is then stored as the UDP key.
	 */
	public String doKeyAgree(SstDevice sstDevice, int port) throws SstException {
		String R3 = null;
		String token = sstDevice.getToken();
		if (token == null) {
			LogUtils.e(TAG, "Token is null");
			return R3;
		} else {
			byte[] k1Bytes = SstUtil.hexStringToBytes(sstDevice.getK1());
			byte[] token2Sst = msgDealer.kaToken2Sst(SstUtil.hexStringToBytes(token));
			R3 = udpExchangeKey(token2Sst, sstDevice, port, k1Bytes);
			sstDevice.setUdpKey(R3);
		}
		return R3;
	}


	private String udpExchangeKey(byte[] dataSend, SstDevice sstDevice, int port, byte[] k1) throws SstException {
		String r3Return = null;
		if (dataSend != null) {
			String ipAddress = sstDevice.getIp();
			DatagramSocket ds = null;
			int iSourcePort;
			try {
				ds = new DatagramSocket();
				ds.send(new DatagramPacket(dataSend, dataSend.length, InetAddress.getByName(ipAddress), port));
				// The send socket is closed in finally, but its port is kept so a new socket can
				// bind to it for the reply.
				iSourcePort = ds.getLocalPort();
			} catch (UnknownHostException uh) {
				LogUtils.e(TAG, "KeyAgreement failed in " + TAG + ":" + uh.getMessage());
				throw new SstException(112);
			} catch (IOException e) {
				LogUtils.e(TAG, "Udp Send failed in " + TAG + ":" + e);
				throw new SstException(111);
			} finally {
				if (ds != null) ds.close();
			}

			// the reply is received on the same local port the request was sent from
			try {
				// Binding fails with code 112 if the port was taken between the close and this
				// call.
				ds = new DatagramSocket(iSourcePort);
			} catch (SocketException se) {
				throw new SstException(112);
			}

			try {
				ds.setSoTimeout(5000);
				byte[] receiveData = new byte[128];
				DatagramPacket receivePacket = new DatagramPacket(receiveData, 128);

				long millis = new Date().getTime();
				// Packets from other addresses are skipped. The overall 5000 ms limit is checked
				// only after such a packet arrives; a silent socket ends through the receive
				// timeout instead.
				while (true) {
					ds.receive(receivePacket);
					if (ipAddress.equals(receivePacket.getAddress().getHostAddress()))
						break;
					if ((new Date().getTime() - millis) > 5000) {
						throw new SstException(113);
					}
				}

				byte[] recvData = Arrays.copyOfRange(receivePacket.getData(), 0, receivePacket.getLength());
				byte[] decrUdpBuf = SstKeyAgreeSstMsgUtil.getUdpPlainText(recvData);
				// A reply whose getUdpPlainText result reads as the text ERROR clears the device's
				// UDP key and fails with 114. Otherwise byte 5 must equal 1 before analysis.
				if ("ERROR".equals(new String(decrUdpBuf))) {
					sstDevice.setUdpKey(null);
					throw new SstException(114);
				} else if (recvData.length < 6 || recvData[5] != 1) {
					throw new SstException(110);
				} else {
					// k1 is converted to hex because kaUdpAnalyze parses its key from a hex
					// string.
					byte[] tmpData = this.msgDealer.kaUdpAnalyze(receivePacket, SstUtil.bytesToHexString(k1));
					byte[] r3 = SstUtil.oR(k1, tmpData);
					r3Return = SstUtil.bytesToHexString(r3);
				}
			} catch (SocketException se) {
				LogUtils.i(TAG, "In " + TAG + ":" + se);
				throw new SstException(11);
			} catch (IOException e) {
				LogUtils.i(TAG, "In " + TAG + ":" + e);
				// SstException is an IOException, so codes thrown in the try, such as 110, 113 or
				// 114, pass through unchanged.
				if (e instanceof SstException) {
					throw new SstException(((SstException) e).getErrCode());
				} else if (e instanceof SocketTimeoutException) {
					throw new SstException(113);
				} else
					throw new SstException(111);
			} finally {

				// ds is the reply socket here, since the bind above succeeded before this try
				// began.
				ds.close();
			}
		}
		return r3Return;
	}
}
