package com.landanex.shop.network.volley;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer taken in three cases: success (statusCode "200", or any answer when the service does
 * not parse it), a failure the server reports, and no answer at all.
 */
public abstract class Response<T> implements IResponse<T> {

	public abstract void onBizSuccess(T t);

	public void onBizError(int code, String message) {
	}

	public void onNetError(VolleyError error) {
	}

	/**
	 * An unparsed answer (setDataParse(false)) has no result; its body comes as a JSONObject.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String url, String msg, T result) {
		if (result == null && msg != null) {
			try {
				result = (T) new JSONObject(msg);
			} catch (JSONException e) {
				// not a JSON object: no result
			}
		}
		onBizSuccess(result);
	}

	/**
	 * Code -1 is a request that got no answer (no connection, a timeout) or an answer with no
	 * status; any other code is the server's status.
	 */
	@Override
	public void onFailure(String url, int code, String msg) {
		if (code == -1) {
			onNetError(new VolleyError(msg));
		} else {
			onBizError(code, msg);
		}
	}
}
