package com.landanex.shop.ui.usercentre.refund;

import android.app.Dialog;

import com.landanex.shop.ui.common.ConfirmDialog;

/**
 * The photo chooser's buttons: the left one takes a photo, the right one picks from the album.
 */
class PhotoChoiceListener implements ConfirmDialog.ConfirmDialogListener {

    private final RefundApplyActivity activity;

    PhotoChoiceListener(RefundApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(Dialog dialog) {
        dialog.dismiss();
        activity.capturePhoto();
    }

    @Override
    public void onRightClick(Dialog dialog) {
        dialog.dismiss();
        activity.pickImageFromAlbum();
    }
}
