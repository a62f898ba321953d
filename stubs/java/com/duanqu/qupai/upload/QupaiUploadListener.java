// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.upload;

public interface QupaiUploadListener {
    void onUploadProgress(String uuid, long bytesWritten, long totalSize);

    void onUploadError(String uuid, int errorCode, String msg);

    void onUploadComplte(String uuid, int errorCode, String fileId);
}
