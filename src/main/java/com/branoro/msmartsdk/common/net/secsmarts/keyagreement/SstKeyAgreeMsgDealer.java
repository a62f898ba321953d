/*
 * Builds and parses the frames used for key agreement with a device. Outgoing frames are a header
 * from SstKeyAgreeSstMsgUtil.getHead followed by one of two bodies: the raw token (kaToken2Sst),
 * or an AES-encrypted random value plus its hash (kaMsg2Sst). Incoming UDP and TCP replies are
 * split into an 8-byte header, an AES ciphertext and a 32-byte check value. The decrypted bytes
 * and that check value are packed into a 64-byte buffer for SstAlgorithmHash.checkHash, and the
 * decrypted bytes are returned only if the check passes.
 */
package com.branoro.msmartsdk.common.net.secsmarts.keyagreement;

import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstAlgorithmAES;
import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstAlgorithmHash;
import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.net.DatagramPacket;
import java.util.Arrays;

public class SstKeyAgreeMsgDealer {
	private static String TAG = SstKeyAgreeMsgDealer.class.getSimpleName();
	/**
	 * Taken from SstAlgorithmAES.getInstance rather than created per dealer, and used for every
	 * encrypt and decrypt below.
	 */
	private SstAlgorithmAES aesAlgorithm = SstAlgorithmAES.getInstance();
	/**
	 * The header is computed from the token minus its last 32 bytes, copied into a 32-byte buffer;
	 * for a 64-byte token, getHead sees its first 32 bytes. Returns null for a null token, so
	 * callers must check before sending.
	 */
	protected byte[] kaToken2Sst(byte[] token) {
		if (token == null) {
			LogUtils.e(TAG, "token is null");
			return null;
		} else {
			byte[] hIn = new byte[32];
			System.arraycopy(token, 0, hIn, 0, token.length - 32);
			byte[] head = SstKeyAgreeSstMsgUtil.getHead(hIn);
			byte[] sstData = new byte[token.length + head.length];
			System.arraycopy(head, 0, sstData, 0, head.length);
			System.arraycopy(token, 0, sstData, head.length, token.length);
			return sstData;
		}
	}

	/**
	 * Frame layout is header, then the ciphertext of token under the hex key r3, then the hash of
	 * the plaintext token. Both the header and the hash are derived from the plaintext, not the
	 * ciphertext.
	 */
	protected byte[] kaMsg2Sst(byte[] token, String r3) throws SstException {
		byte[] head = SstKeyAgreeSstMsgUtil.getHead(token);
		byte[] hash = SstAlgorithmHash.computeHash(token);
		byte[] encryptMsg = aesAlgorithm.encryptAES(token,
				SstUtil.hexStringToBytes(r3));
		byte[] sstData = new byte[head.length + encryptMsg.length
				+ hash.length];

		System.arraycopy(head, 0, sstData, 0, head.length);
		System.arraycopy(encryptMsg, 0, sstData, head.length,
				encryptMsg.length);
		System.arraycopy(hash, 0, sstData, head.length + encryptMsg.length,
				hash.length);
		return sstData;

	}


	/**
	 * Needs at least 88 bytes: an 8-byte header, ciphertext, a 32-byte check value and 16 trailing
	 * bytes. In an 88-byte packet the ciphertext is bytes 8..39 and the check value is bytes
	 * 40..71.
	 */
	protected byte[] kaUdpAnalyze (DatagramPacket datagramPacket,String r3) throws SstException{
		
        // Only the received length counts; the packet's backing buffer may be longer.
        byte[] receiveData = Arrays.copyOfRange(datagramPacket.getData(),0,datagramPacket.getLength());
        if (receiveData.length < 8 + 32 + 32 + 16) {
				LogUtils.e(TAG,"udp packet too short: " + receiveData.length);
				throw new SstException(110);
			}
   
        byte[] encryptMsg = Arrays.copyOfRange(receiveData,8,receiveData.length-32-16);
        byte[] kcA = Arrays.copyOfRange(receiveData,40,receiveData.length-16);
        byte[] plainText = new byte[64];
        
		//算法解密
        byte[] kA = aesAlgorithm.decryptAES(encryptMsg, SstUtil.hexStringToBytes(r3));
        LogUtils.i(TAG,"----->2encryptMsg = "+Util.bytesToHexString(encryptMsg));
		// The decrypted key plus the 32-byte check value must fit in 64 bytes, so kA may be at
		// most 32 bytes. A shorter kA leaves zero bytes after the check value.
		if (kA == null || kA.length > plainText.length - 32) {
				LogUtils.e(TAG,"udp decrypted length invalid");
				throw new SstException(115);
			}
		System.arraycopy(kA, 0, plainText, 0, kA.length);
		System.arraycopy(kcA, 0, plainText, kA.length, 32);
		
		//Hash校验
		boolean hashf=SstAlgorithmHash.checkHash(plainText);
		if(!hashf){
				LogUtils.e(TAG,"udp hash校验失败");
				throw new SstException(115);
			}
		return kA;
	}

	/**
	 * Reads a 72-byte reply as produced by readResponse: bytes 8..39 are ciphertext decrypted with
	 * the hex key, and bytes 40..71 are the check value. A failed hash check throws code 115.
	 */
	public byte[] kaTcpAnalyze(byte[] receiveData, String key) throws SstException {
		LogUtils.d(TAG, "收到的Tcp报文为：" + SstUtil.bytesToHexString(receiveData));
		byte[] encryptMsg = Arrays.copyOfRange(receiveData, 8, receiveData.length - 32);
		byte[] plainText = aesAlgorithm.decryptAES(encryptMsg, SstUtil.hexStringToBytes(key));
		LogUtils.i(TAG, "----->1encryptMsg = " + Util.bytesToHexString(encryptMsg));
		LogUtils.d(TAG, "收到的明文为：" + SstUtil.bytesToHexString(plainText));
		byte[] checkHash = Arrays.copyOfRange(receiveData, 40, receiveData.length);
		byte[] kTmp = new byte[64];
		// Same 64-byte packing as the UDP path: plaintext first, then the check value immediately
		// after it.
		System.arraycopy(plainText, 0, kTmp, 0, plainText.length);
		System.arraycopy(checkHash, 0, kTmp, plainText.length, 32);
		boolean hashf = SstAlgorithmHash.checkHash(kTmp);
		if (!hashf) {
			LogUtils.d(TAG, "tcp hash校验失败");
			throw new SstException(115);
		}
		LogUtils.d(TAG, "tcp hash校验成功");
		return plainText;
	}
}
