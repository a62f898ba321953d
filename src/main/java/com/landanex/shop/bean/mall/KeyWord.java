package com.landanex.shop.bean.mall;

import java.io.Serializable;

/**
 * A search keyword that users often look for.
 */
public class KeyWord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyword;
    private Integer searchCount;

    public String getKeyword() {
        return keyword;
    }

    public Integer getSearchCount() {
        return searchCount;
    }
}
