package com.branoro.msmartsdk.common.net.secsmarts.algorithmAES;

import com.branoro.msmartsdk.common.net.secsmarts.utils.SstSetting;

/**
 * Builds the 8-byte head of a secure frame around a message:
 * <pre>
 * 0-1  mark 0x83 0x70
 * 2-3  frame length, head included (big-endian)
 * 4    reserved (0)
 * 5    AES padding count (high four bits) and command (low four bits)
 * 6-7  reserved (0)
 * </pre>
 * A data frame is head | AES(count(2) | message | padding) | SHA-256(head | count | message | padding).
 */
public class SstMsg2SST {

    public static final byte[] mark = {(byte) 0x83, (byte) 0x70};

    /** The count as two bytes, big-endian. */
    public static byte[] int2bytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** The head of the data frame (TCP_DATA_CMD) that carries this message. */
    public static byte[] getHead(byte[] message) {
        int plain = message.length + 2;
        int padding = plain % 16 == 0 ? 0 : 16 - plain % 16;
        return head(SstSetting.HEAD_LENGTH + plain + padding + 32, SstSetting.TCP_DATA_CMD, padding);
    }

    static byte[] head(int length, int cmd, int padding) {
        byte[] head = new byte[SstSetting.HEAD_LENGTH];
        head[0] = mark[0];
        head[1] = mark[1];
        head[2] = (byte) (length >> 8);
        head[3] = (byte) length;
        head[5] = (byte) ((padding << 4) | (cmd & 0x0f));
        return head;
    }
}
