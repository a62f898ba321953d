/*
 * Single-method callback that hands back one string result.
 */
package com.landanex.headline.skgplus.callback;

public interface ResultCallback {

    void onResult(String result);

}
