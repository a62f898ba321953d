// Stand-in for the image-upload SDK (com.upload.client.core), not served by any registry: the callback and error types the app passes to its ImageUploader.
package com.upload.client.core.callback;

import com.upload.client.core.model.UploadError;

/** Progress and outcome of one upload, keyed by the object's name on the server. */
public abstract class UploadCallback {

    public void onProgress(String key, int current, int total) {
    }

    public void onFailure(String key, UploadError error) {
    }

    public abstract void onSuccess(String key);
}
