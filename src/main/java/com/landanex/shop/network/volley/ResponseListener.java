/*
 * Delivers the outcome of a request sent through VolleyService to an IResponse callback, posting
 * each callback onto a shared static Handler. Volley transport errors arrive through
 * onErrorResponse, and results the caller has already parsed arrive through onInterfaceSuccess and
 * onInterfaceFailure. A 604 failure re-sends the same URL, type and params once, tracked by one
 * static key shared by every listener.
 */
package com.landanex.shop.network.volley;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.utils.ToastUtils;

public class ResponseListener<T> implements Response.ErrorListener {
	
	String url;
	IResponse<T> callback;
	private VolleyService volleyService;
	private String params;
	private int requestType;
	private static Handler mainHandler = new Handler();

	// Key of the last request that was re-sent after a 604 status, so it is retried only once
	private static String lastKey;
	private boolean showErrorHint;
	
	public ResponseListener(VolleyService volleyService, String url, String paramString, int requestType, boolean showErrorHint, IResponse<T> callback) {
		this.volleyService = volleyService;
		this.url = url;
		this.params = paramString;
		this.requestType = requestType;
		this.callback = callback;
		this.showErrorHint = showErrorHint;
	}
	
	@Override
	public void onErrorResponse(final VolleyError error) {
		if (null == callback) return;
		if (null == error) return;
		
		// -1 stands for errors that carry no HTTP response.
		int code = -1;
		if (null != error.networkResponse) {
			code = error.networkResponse.statusCode;
		}

		if (showErrorHint) {
			ToastUtils.show("server error：" + code);
		}
		
		final int errorCode = code;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(url, errorCode, error.getMessage());
			}
		});
	}
	
	public void onInterfaceSuccess(final T result, final String message) {
		if (null != callback) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(url, message, result);
				}
			});
		}
	}
	
	public void onInterfaceFailure(final int code, final String message) {
		// A 604 never shows a hint, whether it is retried or passed on.
		if (showErrorHint && code != 604) {
			VolleyHelper.handleErrorHint(code, message);
		}
		
		// Status 604: send the same request again, unless it was just re-sent
		if (code == 604 && isKeyChanged()) {
			// The key is stored before re-sending. A first 604 for key K finds a different lastKey
			// and retries; a repeated 604 for K matches and reaches the callback. A 604 from
			// another request in between replaces the key and re-enables the retry.
			lastKey = buildKey();
			volleyService.request(url, requestType, params); 
		} else if (null != callback) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(url, code, message);
				}
			});
		}
	}
	
	private boolean isKeyChanged() {
		return !buildKey().equals(lastKey);
	}
	
	private String buildKey() {
		// The parts are joined with no separators: url "a", type 1 and params "x=2" give "a1x=2".
		StringBuilder sb = new StringBuilder(String.valueOf(url));
		sb.append(requestType);
		sb.append(params);
		return sb.toString();
	}
}
