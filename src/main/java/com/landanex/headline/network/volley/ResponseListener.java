/*
 * Turns a request's outcome into IResponse callbacks, always posted to the main-thread handler,
 * and can show an error hint. Volley errors arrive through onErrorResponse, while the onInterface
 * methods receive results that are already interpreted. Status 604 retries the request through its
 * VolleyService, and 666 refreshes the access token. The static lastRequestKey, shared by all
 * instances, allows this only when the failing request differs from the last one recorded.
 */
package com.landanex.headline.network.volley;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.AccessTokenManager;
import com.landanex.headline.utils.ToastUtils;

public class ResponseListener<T> implements Response.ErrorListener {


    /**
     * Shared by every listener. It starts null, so the first 604 or 666 always counts as a changed
     * key.
     */
    private static String lastRequestKey;
    private int requestType;
    private VolleyService service;
    private IResponse<T> callback;
    private String url;
    private String suffix;
    private boolean showErrorHint;

    public ResponseListener(VolleyService service,String url, String suffix,int requestType,boolean showErrorHint,IResponse<T> callback){
        this.service = service;
        this.url = url;
        this.suffix = suffix;
        this.requestType = requestType;
        this.callback = callback;
        this.showErrorHint = showErrorHint;
    }
    @Override
    public void onErrorResponse(final VolleyError error) {
        // Without a callback nothing happens, not even the toast. code stays -1 when the error
        // carries no HTTP response.
        if(callback!=null && error!=null){
            int code = -1;
            if(error.networkResponse != null){
                code = error.networkResponse.statusCode;
            }
            if(showErrorHint){
                ToastUtils.showToast("server error："+code);
            }
            final int finalCode = code;
            SKGHeadlineApplication.mainHandler.post( new Runnable() {
                @Override
                 public void run() {
                    callback.onFailure(url, finalCode, error.getMessage());
                 }
             });
        }
    }

    public void onInterfaceSuccess(final T t, final String response){

        if(callback!=null){
            SKGHeadlineApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(url,response,t);
                }
            });
        }
    }
    public void onInterfaceFailure(final int statusCode, final String msg){
        if(showErrorHint) {
            // A 604 never shows a hint. Every other code goes to VolleyHelper.handleErrorHint.
            if(statusCode==604){
                //show nothing
            }else{
                VolleyHelper.handleErrorHint(statusCode, msg);
            }

        }
        // For example, the first 604 for url A, type 1, suffix s stores key "A1s" and retries
        // without telling the callback. If the retry also gets 604, the key matches, so the
        // failure is reported instead of retrying again.
        if(statusCode==604 && isKeyChanged()){
            lastRequestKey = buildKey();
            service.retryRequest(this.url ,this.requestType, this.suffix);
        }else {
            // token expired, request again
            if (statusCode == 666 && isKeyChanged()) {
                Log.d("ResponseListener", "access token expired, require again!");
                lastRequestKey = buildKey();
                AccessTokenManager.refreshToken();
            }
            // Unlike 604, a 666 still reports the failure to the callback. The token refresh runs
            // alongside it, once per changed key.
            if (callback != null) {
                SKGHeadlineApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(url, statusCode, msg);
                    }
                });
            }
        }
    }

    /**
     * buildKey joins url, requestType and suffix with no separator.
     */
    private boolean isKeyChanged(){
        String key = buildKey();
        if(! key.equals(lastRequestKey)){
            return true;
        }
        return false;
    }
    private String buildKey(){
        return url + requestType + suffix;
    }
}
