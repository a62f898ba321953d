/*
 * Registers the push client id with the server for the given session: the id goes into the URL
 * path, sid and phone type go in the POST body, and a success is only logged.
 */
package com.landanex.headline.msg;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.Logger;

import java.util.HashMap;

public class PushUtil {
    public static void postCid(final String cid, String sid) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("phoneType", "ANDRIOD");

        // replace puts cid into the path as plain text; a null cid makes String.replace throw
        // NullPointerException before any request is sent.
        VolleyService.newInstance("https://api.news.example/ec/bbs/app/v1/setClientId/{clientId}.htm".replace("{clientId}",cid))
                .setTypeClass(BaseAPIResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String str) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BaseAPIResult>() {
                    @Override
                    public void onSuccess(String url, String result, BaseAPIResult data) {
                        // Only a non-null result with status code 200 is logged; other replies and
                        // failures are dropped without any action.
                        if(data!=null&&data.getStatusCode().equals("200")) {
                            Logger.info("11","提交cid成功");
                        }
                    }

                    @Override
                    public void onFailure(String url, int responseCode, String result) {
                    }
                })
                .doPost();
    }
}
