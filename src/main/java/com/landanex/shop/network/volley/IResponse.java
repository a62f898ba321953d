/*
 * Request callback: success gets the URL, message and result; failure gets the URL, numeric code
 * and message.
 */
package com.landanex.shop.network.volley;

public interface IResponse<T> extends com.landanex.headline.network.volley.IResponse<T> {
	String STATUS_CODE = "statusCode";
	String STATUS_MSG = "msg";
	
	void onSuccess(String url, String msg, T result);
	void onFailure(String url, int code, String msg);
}
