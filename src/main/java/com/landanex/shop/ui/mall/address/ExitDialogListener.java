package com.landanex.shop.ui.mall.address;

import android.app.Dialog;

import com.landanex.shop.ui.common.ConfirmDialog;

/**
 * Leaving the address form: "不保存" closes it, "保存" saves the address.
 */
public class ExitDialogListener implements ConfirmDialog.ConfirmDialogListener {
    private final MyAddressActivity activity;

    public ExitDialogListener(MyAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(Dialog dialog) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onRightClick(Dialog dialog) {
        dialog.dismiss();
        activity.submit();
    }
}
