package com.landanex.shop.ui.usercentre.refund;

import com.landanex.shop.component.OptionPickerDialog;

import java.util.HashMap;

/**
 * Puts the reason picked in the reason field.
 */
class GoodsReasonPickListener implements OptionPickerDialog.OnOptionPickListener {

    private final RefundApplyActivity activity;

    GoodsReasonPickListener(RefundApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionPicked(HashMap<String, String> option) {
        activity.reasonEdit.setText(option.get("key"));
    }
}
