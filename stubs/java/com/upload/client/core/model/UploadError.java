// Stand-in for the image-upload SDK (com.upload.client.core), not served by any registry: the callback and error types the app passes to its ImageUploader.
package com.upload.client.core.model;

/** Why an upload failed. */
public class UploadError extends Exception {

    public UploadError(String message) {
        super(message);
    }
}
