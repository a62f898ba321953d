package com.branoro.msmartsdk.common.datas;

/**
 * Body of the LAN discovery broadcast (message type 146): empty.
 */
public class DataBodyNetLanBroadcastRequest extends DataBodyNetAppliances {
}
