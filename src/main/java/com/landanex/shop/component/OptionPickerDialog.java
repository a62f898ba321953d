package com.landanex.shop.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.List;

/**
 * A list of options to pick one from; each option shows its value under the given key, and the
 * listener hears the option picked.
 */
public class OptionPickerDialog {

    public interface OnOptionPickListener {
        void onOptionPicked(HashMap<String, String> option);
    }

    private final Activity activity;
    private final OnOptionPickListener listener;

    private OptionPickerDialog(Activity activity, OnOptionPickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static OptionPickerDialog create(Activity activity, OnOptionPickListener listener) {
        return new OptionPickerDialog(activity, listener);
    }

    public void showOptions(String key, final List<HashMap<String, String>> options) {
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = options.get(i).get(key);
        }
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onOptionPicked(options.get(which));
            }
        }).show();
    }
}
