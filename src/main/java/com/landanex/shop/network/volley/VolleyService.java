package com.landanex.shop.network.volley;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's requests: the headline's VolleyService (one request queue, the same answer parsing
 * and cache), with the shop's own ways of giving params and taking answers.
 */
public class VolleyService<T> extends com.landanex.headline.network.volley.VolleyService<T> {

	public static <T> VolleyService<T> newInstance(String url) {
		VolleyService<T> service = new VolleyService<T>();
		service.setUrl(url);
		return service;
	}

	public static <T> VolleyService<T> newInstance() {
		return new VolleyService<T>();
	}

	/**
	 * Sends the request again (the shop's ResponseListener calls this once on status 604).
	 */
	public void request(String url, int requestType, String params) {
		retryRequest(url, requestType, params);
	}

	/**
	 * Params given in onCallback through setParams.
	 */
	public static abstract class RequestCallback implements IRequest {
		private HashMap<String, String> params;

		public abstract void onCallback();

		public void setParams(Map<String, String> params) {
			this.params = params == null ? null : new HashMap<String, String>(params);
		}

		@Override
		public HashMap<String, String> getParams(String apiName) {
			params = null;
			onCallback();
			return params == null ? new HashMap<String, String>() : params;
		}
	}

	/**
	 * Only the parsed answer of a success; a failure is shown by the service's error hint.
	 */
	public static abstract class ResponseCallback<T> implements IResponse<T> {

		public abstract void onCallback(T response);

		@Override
		public void onSuccess(String url, String msg, T result) {
			onCallback(result);
		}

		@Override
		public void onFailure(String url, int code, String msg) {
		}
	}
}
