package com.landanex.headline.bean.me;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * The random id answer of registration.
 */
public class RandomId extends BaseAPIResult {
    private String randomId;

    public String getRandomId() {
        return randomId;
    }
}
