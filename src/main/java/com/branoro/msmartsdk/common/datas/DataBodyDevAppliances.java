package com.branoro.msmartsdk.common.datas;

/**
 * Body of a message for the appliance itself (queries, status reports); as such it carries no
 * fields.
 */
public class DataBodyDevAppliances extends DataBodyAppliances {
}
