/*
 * Callback pair that reports an action's start with a parameter, or an error message.
 */
package com.landanex.headline.skgplus.callback;

public interface ActionCallback {

    void onStart(String param);

    void onError(String error);

}
