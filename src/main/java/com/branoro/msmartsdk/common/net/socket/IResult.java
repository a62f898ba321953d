package com.branoro.msmartsdk.common.net.socket;

/**
 * Marks a component that delivers results of the LAN channels (e.g. IBroadcastManager).
 */
public interface IResult {
}
