package com.landanex.shop.bean.mall;

import java.io.Serializable;

/**
 * The pictures that introduce a product.
 */
public class IntroduceUrls {

    /**
     * One picture: its address and size in pixels.
     */
    public static class Medias implements Serializable {
        private static final long serialVersionUID = 1L;
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
