package com.landanex.headline.utils;

public interface ResultCallback {
    void onResult(Object result);
}
