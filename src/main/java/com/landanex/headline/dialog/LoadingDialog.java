package com.landanex.headline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landanex.headline.R;

/**
 * 菊花转加载框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_loading);
    }

    /**
     * 设置提示文字
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_loading_hint)).setText(message);
    }
}
