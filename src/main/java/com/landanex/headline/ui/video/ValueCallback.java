/*
 * Single-method callback that receives one value of type V.
 */
package com.landanex.headline.ui.video;

public interface ValueCallback<V> {
    void accept(V value);
}
