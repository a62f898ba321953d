package com.landanex.shop.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;

/**
 * A dialog with a title, a message and one button (buttons 1) or two (buttons 2).
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final DialogCallBack callback;
    private final DialogCallBack singleCallback;

    /**
     * callback hears the two buttons of the two-button form, singleCallback the button of the
     * one-button form.
     */
    public ConfirmDialog(Context context, int buttons, String title, String message, DialogCallBack callback,
            DialogCallBack singleCallback) {
        super(context);
        this.callback = callback;
        this.singleCallback = singleCallback;
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) findViewById(R.id.dialogText)).setText(message);
        findViewById(R.id.btnLayout).setVisibility(buttons == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.singleBtnLayout).setVisibility(buttons == 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
        findViewById(R.id.singleBtnLayout).setOnClickListener(this);
    }

    public void setButtonTexts(String left, String right) {
        ((TextView) findViewById(R.id.dialogLeftBtn)).setText(left);
        ((TextView) findViewById(R.id.dialogRightBtn)).setText(right);
    }

    @Override
    public void onClick(View v) {
        DialogCallBack listener = v.getId() == R.id.singleBtnLayout ? singleCallback : callback;
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.dialogLeftBtn) {
            listener.clickCancle(this);
        } else {
            listener.clickSure(this);
        }
    }
}
