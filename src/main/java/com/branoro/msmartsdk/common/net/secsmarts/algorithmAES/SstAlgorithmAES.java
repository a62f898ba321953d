/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without padding, and pads input up to the
 * 16-byte AES block size. Because the cipher adds no padding of its own, callers run plaintext
 * through BlockPaddingAES before encryptAES, and decryptAES only accepts input whose length is a
 * multiple of 16. Each checked JCE exception is logged and rethrown as an SstException with its
 * own code: 200 to 205 for encryption, 210 to 215 for decryption. One shared instance is handed
 * out by getInstance, and it holds no per-call state.
 */
package com.branoro.msmartsdk.common.net.secsmarts.algorithmAES;

import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SstAlgorithmAES {

    private static String logTag = "SstAlgorithmAES";
    /**
     * Created eagerly when the class loads; the class has no instance fields, so every caller of
     * getInstance shares an object that carries no state.
     */
    private static SstAlgorithmAES sharedInstance = new SstAlgorithmAES();

    public static SstAlgorithmAES getInstance() {
        return sharedInstance;
    }

    /**
     * 数据加密
     */
    public byte[] encryptAES(byte[] content, byte[] keyBytes) throws SstException {
        byte[] encryptedText = null;
        try {
            // The key length picks AES-128, 192 or 256; a length AES does not accept fails in
            // cipher.init with InvalidKeyException, which is mapped to code 203.
            Key key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivParameterSpec = null;
            try {
                // The IV is a new 16-byte array, so it is all zeros on every call, and decryptAES
                // builds the same value.
                ivParameterSpec = new IvParameterSpec(new byte[16]);
                cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            } catch (InvalidAlgorithmParameterException e) {
                LogUtils.e(logTag, "encryptAES error", e.getMessage());
                throw new SstException(200);
            }
            // With NoPadding the input length must be a multiple of 16, or
            // IllegalBlockSizeException gives code 204; the output has the same length as the
            // input, so a 32-byte padded block becomes 32 bytes of ciphertext.
            encryptedText = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(201);
        } catch (NoSuchPaddingException e) {
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(202);
        } catch (InvalidKeyException e) {
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(203);
        } catch (IllegalBlockSizeException e) {
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(204);
        } catch (BadPaddingException e) {
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(205);
        }
        return encryptedText;
    }

    /**
     * 字节分组填充
     */
    public byte[] BlockPaddingAES(byte[] src) {
        int aesLen = 16;
        byte[] newByte;
        if (src.length % aesLen != 0) {
            // Rounds the length up to the next multiple of 16: an 18-byte input gives 18 + 16 - 2
            // = 32 bytes. An input that already fits, including an empty one, is returned as the
            // same array, not a copy.
            newByte = new byte[src.length + aesLen - (src.length % aesLen)];
            Random random = new Random();
            String result = "0123456789abcdef";
            // The whole new array is first filled with characters from the hex digit set, then the
            // source is copied over its front, so only the tail keeps the filler; receivers drop
            // that tail using a pad count.
            for (int i = 0; i < newByte.length; i++) {
                newByte[i] = (byte) result.charAt(random.nextInt(16));
            }
            System.arraycopy(src, 0, newByte, 0, src.length);
        } else {
            newByte = src;
        }
        return newByte;
    }

    /**
     * 数据解密
     */
    public byte[] decryptAES(byte[] content, byte[] keyBytes) throws SstException {

        byte[] encryptedText = null;
        try {
            Key key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivParameterSpec = null;
            try {
                ivParameterSpec = new IvParameterSpec(new byte[16]);
                cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            } catch (InvalidAlgorithmParameterException e) {
                LogUtils.e(logTag, "encryptAES error", e.getMessage());
                throw new SstException(210);
            }
            // Decryption needs the same key bytes and zero IV as encryption, and the input must be
            // whole 16-byte blocks.
            encryptedText = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(211);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(212);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(213);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(214);
        } catch (BadPaddingException e) {
            e.printStackTrace();
            LogUtils.e(logTag, "encryptAES error", e.getMessage());
            throw new SstException(215);
        }
        return encryptedText;
    }

}
