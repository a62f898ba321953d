/*
 * Base Handler that holds its target only through a WeakReference, so get returns null once the
 * target is collected, and subclasses must check for that.
 */
package com.landanex.headline.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {

    private WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    /**
     * 获取Handler通过WeakReference持有的对象
     */
    public T get() {
        return reference.get();
    }

}
