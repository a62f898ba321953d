package com.landanex.headline.bean;

import java.io.Serializable;

/**
 * A member's level: its number and badge image url.
 */
public class MeLevelView implements Serializable {
    private String badge;
    private int level;

    public String getBadge() {
        return badge;
    }

    public int getLevel() {
        return level;
    }
}
