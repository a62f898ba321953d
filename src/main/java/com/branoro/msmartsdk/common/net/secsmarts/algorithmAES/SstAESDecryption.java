package com.branoro.msmartsdk.common.net.secsmarts.algorithmAES;

import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;

/**
 * Decrypts the AES layer of a secure frame with a key given in hex.
 */
public class SstAESDecryption {

    public static byte[] msgDecryption(byte[] encrypted, String keyHex) throws SstException {
        return SstAlgorithmAES.getInstance().decryptAES(encrypted, SstUtil.hexStringToBytes(keyHex));
    }
}
