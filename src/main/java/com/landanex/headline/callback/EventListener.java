/*
 * Receives status events with a code and message, and data events with a source and payload.
 */
package com.landanex.headline.callback;

public interface EventListener {
    void onEvent(String event, int status, String message);

    void onDataEvent(String event, String source, Object data);
}
