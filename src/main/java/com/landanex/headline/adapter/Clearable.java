package com.landanex.headline.adapter;

public interface Clearable {
    void clear();
}
