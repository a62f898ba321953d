package com.landanex.shop.network.volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes an answer as a ResponseBean: onSuccess with the parsed data (with setDataParse(false), or
 * with no type set, the answer itself as a JSONObject), onError with the failure's msg.
 */
public abstract class AbstractResponse<T> implements IResponse<T> {

	public abstract void onSuccess(ResponseBean<T> responseBean);

	public abstract void onError(ResponseBean<T> responseBean);

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String url, String msg, T result) {
		JSONObject json;
		try {
			json = new JSONObject(msg);
		} catch (JSONException e) {
			json = new JSONObject();
		}
		T data = result != null ? result : (T) json;
		onSuccess(new ResponseBean<T>(data, json.optString(STATUS_CODE), json.optString("statusDesc"),
				json.optString(STATUS_MSG), json.optInt("totalCount")));
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		onError(new ResponseBean<T>(null, String.valueOf(code), null, msg, 0));
	}
}
