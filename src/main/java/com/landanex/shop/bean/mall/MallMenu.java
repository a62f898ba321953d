package com.landanex.shop.bean.mall;

import java.io.Serializable;

/**
 * An entry of the mall's menu: the goods category it lists (key), its name and icon.
 */
public class MallMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String name;
    private String imgUrl;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
