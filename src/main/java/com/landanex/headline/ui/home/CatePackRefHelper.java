/*
 * Sends the saved "roleId" preference as catePackId, together with the session id, as a POST to
 * the server, and passes the result to the caller's listener. The parameter map is built once,
 * before the request, and getParams returns it unchanged. A parsed BaseAPIResult goes to
 * onDataEvent; a failure goes to onEvent with its code and message.
 */
package com.landanex.headline.ui.home;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.callback.EventListener;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.PrefsHelper;

import java.util.HashMap;

public class CatePackRefHelper {

	public static void addCatePackRef(final EventListener listener) {
		String catePackId = PrefsHelper.getInstance().getString("roleId");
		String userId = PrefsHelper.getInstance().getSid();
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("catePackId", catePackId);
		params.put("sid", userId);
			// The response type is set to BaseAPIResult, which is why onSuccess can cast the
			// parsed object to that class.
			final	VolleyService vs = VolleyService.newInstance("https://api.feedapp.example/ec/bbs/app/v1/addCatePackRef.htm")
				.setTypeClass(BaseAPIResult.class).setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse() {

					@Override
					public void onSuccess(String url, String response, Object object) {
						handleResult(url, response, (BaseAPIResult) object);

					}

				public void handleResult(String url, String response, BaseAPIResult object) {
					listener.onDataEvent(url, response, object);
				}

				@Override
					public void onFailure(String url, int code, String msg) {
						listener.onEvent(url, code, msg);
					}
						});
						vs.doPost();

					}

}
