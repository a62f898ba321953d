package com.branoro.msmartsdk.common.net.secsmarts.algorithmAES;

import com.branoro.msmartsdk.common.net.secsmarts.utils.SstSetting;

import java.util.Arrays;

/**
 * Reads the parts of a received secure frame (see SstMsg2SST): head | AES layer | hash, and on
 * "udp" a 16-byte UDP key id after them.
 */
public class SstAnalyze {

    private static final int HASH_LENGTH = 32;
    private static final int UDP_ID_LENGTH = 16;

    private final int tail;
    private int length;

    /** @param kind "udp" or "tcp" */
    public SstAnalyze(String kind) {
        this.tail = "udp".equals(kind) ? UDP_ID_LENGTH : 0;
    }

    public byte[] getHead(byte[] frame) {
        return Arrays.copyOfRange(frame, 0, SstSetting.HEAD_LENGTH);
    }

    /** The command byte of a head: the command in its low four bits. */
    public byte[] getCmd(byte[] head) {
        return new byte[]{head[5]};
    }

    public byte[] getUdpID(byte[] frame) {
        return Arrays.copyOfRange(frame, Math.max(0, frame.length - UDP_ID_LENGTH), frame.length);
    }

    /** The bytes after the head of an unencrypted frame (an ERROR answer). */
    public byte[] getPlainText(byte[] frame) {
        return Arrays.copyOfRange(frame, SstSetting.HEAD_LENGTH, Math.max(SstSetting.HEAD_LENGTH, frame.length - tail));
    }

    public byte[] getCiphertext(byte[] frame) {
        return Arrays.copyOfRange(frame, SstSetting.HEAD_LENGTH, frame.length - tail - HASH_LENGTH);
    }

    public byte[] getHash(byte[] frame) {
        return Arrays.copyOfRange(frame, frame.length - tail - HASH_LENGTH, frame.length - tail);
    }

    /** The send count at the start of the decrypted layer (big-endian). */
    public int getCount(byte[] plain) {
        return (plain[0] & 0xff) << 8 | (plain[1] & 0xff);
    }

    /** How many padding bytes end the decrypted layer. */
    public int getAddNum(byte[] frame) {
        return (frame[5] >> 4) & 0x0f;
    }

    /** The bytes that follow the 8-byte head, as the head states the frame's length. */
    public int getLength(byte[] head) {
        return ((head[2] & 0xff) << 8 | (head[3] & 0xff)) - SstSetting.HEAD_LENGTH;
    }

    /** Keeps the length of the frame rebuilt for the hash check. */
    public void setLength(byte[] frame) {
        this.length = frame.length;
    }

    public int getLength() {
        return length;
    }
}
