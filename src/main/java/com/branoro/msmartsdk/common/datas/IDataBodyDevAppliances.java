package com.branoro.msmartsdk.common.datas;

/**
 * Marks the codecs of appliance message bodies (see utils.BodyManager).
 */
public interface IDataBodyDevAppliances {
}
