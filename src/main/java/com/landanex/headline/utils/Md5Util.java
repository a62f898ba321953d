/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal text.
 */
package com.landanex.headline.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5加密工具类.
 */
public class Md5Util {

    /**
     * md5加密.
     *
     * @param plainText 明文
     * @return 密文
     */
    public static String md5(String plainText) {
        return digest(plainText, "md5");
    }

    /**
     * Null or blank input throws IllegalArgumentException, and a blank algorithm falls back to
     * md5; if the algorithm or encoding is missing, the error is printed and null is returned.
     */
    private static String digest(String plainText, String algorithm) {
        if (plainText == null || "".equals(plainText.trim())) {
            throw new IllegalArgumentException("请输入要加密的内容");
        }
        if (algorithm == null || "".equals(algorithm.trim())) {
            algorithm = "md5";
        }
        String encodeStr = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(plainText.getBytes("UTF8"));
            encodeStr = toHex(messageDigest.digest());
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    private static String toHex(byte[] hash) {
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // The & 0xff stops negative bytes from sign-extending, and OR-ing 0x100 forces three
            // hex digits so substring(1, 3) keeps a leading zero: 0x0a becomes 0x10a, then "10a",
            // then "0a".
            buf.append(Integer.toHexString((hash[i] & 0xff) | 0x100).substring(1, 3));
        }
        return buf.toString();
    }
}
