package com.landanex.headline.skgplus.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriUtils {

    /**
     * Encodes a value as JavaScript's encodeURIComponent does (UTF-8; letters, digits and
     * - _ . ! ~ * ' ( ) stay as they are, a space becomes %20), so it can stand as one path
     * segment or query value.
     */
    public static String encodeUriComponent(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
