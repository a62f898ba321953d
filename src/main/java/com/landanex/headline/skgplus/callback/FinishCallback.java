/*
 * Callback that receives a URL string and a separate finish notice that carries no data.
 */
package com.landanex.headline.skgplus.callback;

public interface FinishCallback {

    void onUrl(String url);

    void onFinish();

}
