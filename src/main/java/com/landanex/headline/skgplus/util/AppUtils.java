package com.landanex.headline.skgplus.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public class AppUtils {

    /**
     * Shows the password in clear text or hides it again; the toggle is selected while the text
     * is shown, and the cursor stays at the end.
     */
    public static void togglePasswordVisibility(EditText edit, View toggle) {
        if (edit.getTransformationMethod() instanceof PasswordTransformationMethod) {
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggle.setSelected(true);
        } else {
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggle.setSelected(false);
        }
        edit.setSelection(edit.length());
    }
}
