package com.landanex.shop.ui.more;

import com.landanex.shop.ui.common.ConfirmDialog;

/**
 * The "copied" notice needs no answer: its button only closes it.
 */
public class ClipboardConfirmListener implements ConfirmDialog.OnDialogClickListener {

    public ClipboardConfirmListener(FocusActivity activity) {
    }

    @Override
    public void onClick() {
    }
}
