package com.landanex.shop.network;

/**
 * Hears on the main thread how an image upload ended: code 200 and the image's address, or
 * another code and no address.
 */
public interface ImageUploadHandler {
    void onResult(int code, String imageUrl);
}
