package com.landanex.headline.skgplus.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    /**
     * Reads the named parameters from the query of a page callback such as
     * "app_callBack://Bluetooth?cmdDataString=5A21&cmdType=Left". These addresses are not valid
     * URIs (the scheme has an underscore), so the query is split by hand. Names not listed are
     * skipped; a missing name has no entry.
     */
    public static Map<String, String> parseUrlParams(String url, String... names) {
        Map<String, String> result = new HashMap<String, String>();
        int start = url.indexOf('?');
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            for (String wanted : names) {
                if (wanted.equals(name)) {
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        // kept as sent
                    }
                    result.put(name, value);
                }
            }
        }
        return result;
    }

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
