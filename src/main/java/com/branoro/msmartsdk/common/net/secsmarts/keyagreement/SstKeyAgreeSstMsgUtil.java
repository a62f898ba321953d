package com.branoro.msmartsdk.common.net.secsmarts.keyagreement;

import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstAlgorithmHash;
import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstSetting;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The key agreement messages: a request is head | AES(k1, r3) | SHA-256(k1), the answer head |
 * AES(k2, k1) | SHA-256(k2) (on UDP followed by the 16-byte UDP key id); both sides then use k1 ^ k2.
 */
public class SstKeyAgreeSstMsgUtil {

	/** The head of a key agreement request that carries this 32-byte token and its 32-byte hash. */
	public static byte[] getHead(byte[] token) {
		int length = SstSetting.HEAD_LENGTH + token.length + 32;
		byte[] head = new byte[SstSetting.HEAD_LENGTH];
		head[0] = (byte) 0x83;
		head[1] = (byte) 0x70;
		head[2] = (byte) (length >> 8);
		head[3] = (byte) length;
		head[5] = SstSetting.REQUEST_CMD;
		return head;
	}

	/** The default key (hex): SHA-256 of the Wi-Fi name, its password and the device's MAC. */
	public static String getR3(String ssid, String password, byte[] mac) throws SstException {
		byte[] name = ssid.getBytes(Charset.forName("UTF-8"));
		byte[] pwd = password.getBytes(Charset.forName("UTF-8"));
		byte[] source = Arrays.copyOf(name, name.length + pwd.length + mac.length);
		System.arraycopy(pwd, 0, source, name.length, pwd.length);
		System.arraycopy(mac, 0, source, name.length + pwd.length, mac.length);
		return SstUtil.bytesToHexString(SstAlgorithmHash.computeHash(source));
	}

	/** The bytes between the head and the UDP key id of a UDP answer ("ERROR" when the device refuses). */
	public static byte[] getUdpPlainText(byte[] data) {
		return Arrays.copyOfRange(data, Math.min(SstSetting.HEAD_LENGTH, data.length),
				Math.max(Math.min(SstSetting.HEAD_LENGTH, data.length), data.length - 16));
	}
}
