/*
 * Static helpers for streams and cache keys: hashing a string into a hex MD5 key, reading a whole
 * stream into a UTF-8 string, and copying one stream into another. Each stream method closes the
 * streams it is given before it returns.
 */
package com.landanex.headline.ui.daren;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StreamUtils {

    final static Charset asciiCharset;

    final static Charset utf8Charset;

    static {
        asciiCharset = Charset.forName("US-ASCII");
        utf8Charset = Charset.forName("UTF-8");
    }

    /**
     * Returns 32 lowercase hex characters of the MD5 of the string's bytes in the platform default
     * charset; if MD5 is unavailable it falls back to the decimal hashCode, which is shorter and
     * may be negative.
     */
    public static String toCacheKey(String string) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            result = String.valueOf(string.hashCode());
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes 255 and gives
            // "ff" rather than the sign-extended "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Values below 16 get a leading zero, so 10 gives "a" and is written "0a", and every
            // byte takes exactly two characters.
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }

    /**
     * Collects all bytes before decoding, so a multi-byte UTF-8 character split across two
     * 4096-byte reads is still decoded whole; returns null if reading fails.
     */
    public static String readToString(InputStream inputStream) {
        int readLen;
        StringBuilder sb = null;
        ByteArrayOutputStream bos = null;
        byte[] buffer = new byte[4096];
        try {
            bos = new ByteArrayOutputStream();
            while ((readLen = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, readLen);
            }
            sb = new StringBuilder(new String(bos.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null == sb ? null : sb.toString();
    }

    /**
     * Copies one byte at a time, with both ends buffered at 8192 bytes. An IOException during the
     * copy is rethrown unchecked, and in either case the output is flushed and closed before the
     * input.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        BufferedInputStream bi = null;
        BufferedOutputStream bo = null;
        try {
            bi = new BufferedInputStream(inputStream, 8192);
            bo = new BufferedOutputStream(outputStream, 8192);
            int b;
            while ((b = bi.read()) != -1) {
                bo.write(b);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (null != bo) {
                    bo.close();
                }
                if (null != bi) {
                    bi.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
