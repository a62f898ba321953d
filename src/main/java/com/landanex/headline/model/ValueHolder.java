/*
 * Serializable holder of one generic value, plus an error slot and a version that start as null
 * and 1.
 */
package com.landanex.headline.model;

import java.io.Serializable;

public class ValueHolder<T> implements Serializable {

    /**
     * A fixed ID keeps serialized holders, and subclasses such as FileRecord, compatible across
     * builds.
     */
    private static final long serialVersionUID = 4176514279202319011L;

    private T value;

    private Throwable error = null;

    private int version = 1;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
