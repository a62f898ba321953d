package com.landanex.headline.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.landanex.headline.common.SKGHeadlineApplication;

import java.util.Map;

/**
 * The app's settings and login state ("sid" and the like), kept in one private preferences file.
 * The code reaches it under several names; each is a one-line alias.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "skg_headline";
    /**
     * The upload space of a member without a party id.
     */
    private static final String DEFAULT_SPACE_ID = "default";

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public static PrefsHelper getInstance() {
        return getInstance(SKGHeadlineApplication.getInstance());
    }

    public static PrefsHelper with(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper from(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper getDefault() {
        return getInstance();
    }

    /**
     * The session id of the logged-in member; empty when logged out.
     */
    public static String getSid() {
        return getInstance().getString("sid");
    }

    public static String getLoginSid() {
        return getSid();
    }

    public static String getSessionId() {
        return getSid();
    }

    public static String getLoginToken() {
        return getSid();
    }

    public static String getUserId() {
        return getSid();
    }

    public static String getDefaultSpaceId() {
        return DEFAULT_SPACE_ID;
    }

    /**
     * The first default is returned when the key is not set, "" when none is given.
     */
    public String getString(String key, String... defaultValue) {
        return prefs.getString(key, defaultValue.length > 0 ? defaultValue[0] : "");
    }

    public String getStringWithDefault(String key, String... defaultValue) {
        return getString(key, defaultValue);
    }

    public String getStringOrDefault(String key, String... defaultValue) {
        return getString(key, defaultValue);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * False when the key is not set and no default is given.
     */
    public boolean getBoolean(String key, Boolean... defaultValue) {
        return prefs.getBoolean(key, defaultValue.length > 0 && defaultValue[0]);
    }

    /**
     * 0 when the key is not set and no default is given.
     */
    public int getInt(String key, int... defaultValue) {
        return prefs.getInt(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    public int getIntOrDefault(String key, int... defaultValue) {
        return getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void commitString(String key, String value) {
        putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putInts(Map<String, Integer> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * Stores the value under its own type; a type other than Boolean, Integer, Long or Float is
     * stored as its string.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.commit();
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public boolean get(String key, boolean defaultValue) {
        return getValue(key, defaultValue);
    }

    public void save(String key, boolean value) {
        putBoolean(key, value);
    }
}
