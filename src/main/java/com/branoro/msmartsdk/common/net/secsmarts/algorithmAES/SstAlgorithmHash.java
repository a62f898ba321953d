/*
 * Computes SHA-256 digests and checks the 32-byte digest that ends an SST message. checkHash
 * splits a message into body and trailing digest, recomputes the digest over the body with
 * computeHash, and compares the two with SstUtil.compareBytes.
 */
package com.branoro.msmartsdk.common.net.secsmarts.algorithmAES;

import android.annotation.SuppressLint;

import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SstAlgorithmHash {

    private static String logTag = "SstAlgorithmHash";

    /**
     * 校验SST消息尾的Hash
     */
    @SuppressLint("NewApi")
    public static boolean checkHash(byte[] data) throws SstException {

        // 32 is the SHA-256 output size in bytes. For a 40-byte message, bytes 0 to 7 are hashed
        // and bytes 8 to 39 are compared. Input shorter than 32 bytes makes copyOfRange throw.
        int doubleHashLen = 32;

        byte[] data1 = Arrays.copyOfRange(data, 0, data.length - doubleHashLen);
        byte[] data2 = Arrays.copyOfRange(data, data.length - doubleHashLen,
                data.length);
        byte[] data2Expand = computeHash(data1);
        return SstUtil.compareBytes(data2Expand, data2);
    }

    /**
     * 加密Hash计算
     */
    public static byte[] computeHash(byte[] data) throws SstException {

        MessageDigest digest;
        try {
            // If SHA-256 is unavailable, the error is logged and rethrown as code 22.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // 异常处理
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(22);
        }

        digest.update(data);
        byte[] outputDigest = digest.digest();
        return outputDigest;
    }
}
