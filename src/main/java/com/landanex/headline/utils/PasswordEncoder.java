package com.landanex.headline.utils;

/**
 * Passwords are stored and sent only as their MD5 hex digest, never as typed.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return Md5Util.md5(password);
    }
}
