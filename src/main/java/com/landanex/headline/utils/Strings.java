package com.landanex.headline.utils;

import java.util.regex.Pattern;

/**
 * Checks on plain strings.
 */
public class Strings {

    private static final Pattern URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a string that starts with a scheme and "://", such as http://host/a.mp4. */
    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s).matches();
    }
}
