package com.landanex.shop.network.volley;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * JSON text to beans, with Gson.
 */
public class JSONUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJsonString(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static <T> ArrayList<T> fromJsonToList(String json, Class<T> clazz) {
		return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}
}
