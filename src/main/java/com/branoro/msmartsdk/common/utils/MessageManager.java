package com.branoro.msmartsdk.common.utils;

/**
 * Finds frames in received bytes. A frame is:
 * <pre>
 * 0-1   header 0x5A 0xA5
 * 2-3   frame length, header and checksum included (little-endian, as all numbers)
 * 4-5   message type
 * 6     device type
 * 7     device protocol version
 * 8-9   device sub type
 * 10    message id
 * 11-16 device id
 * 17..  body
 * last  checksum: the bytes from offset 2 on, checksum included, add up to 0 (mod 256)
 * </pre>
 */
public class MessageManager {
    public static final byte HEADER_1 = (byte) 0x5A;
    public static final byte HEADER_2 = (byte) 0xA5;
    public static final int HEAD_LENGTH = 17;

    /**
     * Index of the first header in the bytes, -1 if there is none.
     */
    public static int GetMessageHeader(byte[] bytes) {
        if (bytes == null) {
            return -1;
        }
        for (int i = 0; i + 1 < bytes.length; i++) {
            if (bytes[i] == HEADER_1 && bytes[i + 1] == HEADER_2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The length stated by the frame that starts at index 0; 0 when too few bytes are there.
     */
    public static short GetMessageLength(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return 0;
        }
        return (short) ((bytes[2] & 0xff) | (bytes[3] & 0xff) << 8);
    }
}
