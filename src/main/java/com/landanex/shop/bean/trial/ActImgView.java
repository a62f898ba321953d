package com.landanex.shop.bean.trial;

import java.io.Serializable;

/**
 * A photo of a trial report.
 */
public class ActImgView implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
