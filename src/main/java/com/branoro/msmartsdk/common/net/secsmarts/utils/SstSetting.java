package com.branoro.msmartsdk.common.net.secsmarts.utils;

/**
 * Settings of the secure LAN frames: an 8-byte head (mark 0x83 0x70, frame length, reserved, command
 * in the low four bits of byte 5 and the AES padding count in its high four bits).
 */
public class SstSetting {
    /** Devices that answer without the SST head (plain frames) are still served. */
    public static final boolean SUPPORT_LEGACY = true;
    public static final int HEAD_LENGTH = 8;
    /** Commands: a key agreement request, its response, an encrypted data frame, an error. */
    public static final byte REQUEST_CMD = 0;
    public static final byte RESPONSE_CMD = 1;
    public static final byte TCP_DATA_CMD = 3;
    public static final byte ERROR_CMD = 0x0f;
}
