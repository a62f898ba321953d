package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * An image (or video) of a product: its address in the cloud store.
 */
public class ProdMediaView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String cloudPath;
    private String mediaType;

    public String getId() {
        return id;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public String getMediaType() {
        return mediaType;
    }
}
