package com.landanex.headline.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.landanex.headline.network.volley.IResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gson helpers for the API answers. Text that is null or not JSON reads as null.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    private static JsonElement parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonParser.parseString(json);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static JsonElement field(String json, String key) {
        JsonElement element = parse(json);
        return element != null && element.isJsonObject() ? element.getAsJsonObject().get(key) : null;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJsonArray(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJsonField(String json, Class<T> clazz, String key) {
        return fromJsonArrayField(json, clazz, key);
    }

    /**
     * Reads the field key of the JSON object as the given type (a list type or a class).
     */
    public static <T> T fromJsonArrayField(String json, Type type, String key) {
        try {
            return gson.fromJson(field(json, key), type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The field as text (a string, a number or a boolean as written; an object or array as JSON).
     */
    public static String getStringField(String json, String key) {
        JsonElement element = field(json, key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static String getStatusCode(String json) {
        return getStringField(json, IResponse.STATUS_CODE);
    }

    /**
     * A JSON array reads as an ArrayList, anything else as a HashMap.
     */
    public static Object parseJson(String json) {
        JsonElement element = parse(json);
        return element == null ? null : gson.fromJson(element, element.isJsonArray() ? ArrayList.class : HashMap.class);
    }

    public static String toJson2(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonList(List<?> list) {
        return gson.toJson(list);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * Reads the list in the field key of the JSON object (type: the list type).
     */
    public static <T> T parseList(String json, Type type, String key) {
        return fromJsonArrayField(json, type, key);
    }

    public static String getCode(String json) {
        return getStatusCode(json);
    }
}
