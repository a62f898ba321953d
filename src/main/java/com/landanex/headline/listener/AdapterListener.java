package com.landanex.headline.listener;

/**
 * 列表条目事件的监听者，由列表的 adapter 持有
 */
public interface AdapterListener {
}
