package com.landanex.shop.ui.usercentre.refund;

import com.landanex.shop.component.OptionPickerDialog;

import java.util.HashMap;

/**
 * Shows the service type picked (return or exchange) and keeps its key as the field's tag.
 */
class TypePickListener implements OptionPickerDialog.OnOptionPickListener {

    private final RefundApplyActivity activity;

    TypePickListener(RefundApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionPicked(HashMap<String, String> option) {
        activity.goodsTypeEdit.setText(option.get("key"));
        activity.goodsTypeEdit.setTag(option.get("value"));
    }
}
