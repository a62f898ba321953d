/*
 * Callback interface for refresh, keyword search, clear and done actions.
 */
package com.landanex.headline.callback;

public interface ActionCallback {
    void onRefresh();
    void onSearch(String keyword);
    void onClear();
    void onDone();
}
