package com.branoro.msmartsdk.common.datas;

/**
 * Body of a network-module message (Wi-Fi setup, discovery, heartbeat); as such it carries no
 * fields.
 */
public class DataBodyNetAppliances extends DataBodyAppliances {
}
