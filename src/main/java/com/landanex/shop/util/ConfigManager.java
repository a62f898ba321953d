package com.landanex.shop.util;

import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.HashMap;

/**
 * The shop's settings from the server (point exchange rate, freight rules, ...), asked once and
 * read by name.
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private HashMap<String, Object> config;
    private boolean loading;

    public static ConfigManager getInstance() {
        if (instance.config == null && !instance.loading) {
            instance.load();
        }
        return instance;
    }

    private void load() {
        loading = true;
        VolleyService.newInstance(ApiUrls.APP_CONFIG).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String msg, Object result) {
                config = JsonUtils.fromJsonArrayField(msg, new com.google.gson.reflect.TypeToken<HashMap<String, Object>>() {
                }.getType(), "configMap");
                loading = false;
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                loading = false;
            }
        }).doGet();
    }

    public boolean isLoaded() {
        return config != null;
    }

    public double getDouble(String key) {
        Object value = config == null ? null : config.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public float getFloat(String key) {
        return (float) getDouble(key);
    }
}
