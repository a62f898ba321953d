package com.landanex.shop.ui.usercentre.refund;

import com.landanex.headline.R;
import com.landanex.headline.network.ImageUploader;
import com.landanex.headline.utils.ToastUtils;

/**
 * Hears one picture's upload; once every picture is up, the application is sent with their names.
 */
class ImageUploadCallback implements ImageUploader.ImageUploadListener {

    private final RefundApplyActivity activity;
    private final String path;

    ImageUploadCallback(RefundApplyActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onUploadSuccessful(String filePath) {
        activity.uploadedPaths.add(filePath);
        if (activity.uploadedPaths.size() == activity.uploadCount) {
            activity.submitWithoutImages();
        }
    }

    @Override
    public void onUploadFailure() {
        activity.hideProgressDialog();
        ToastUtils.show(R.string.refund_image_upload_failed);
    }
}
