package com.landanex.headline.bean;

/**
 * One entry of the province/city/district list; depth is 1, 2 or 3.
 */
public class ProvinceCity {
    private String id;
    private String name;
    private int depth;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDepth() {
        return depth;
    }
}
