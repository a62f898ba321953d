/*
 * Receives a request's result: raw response plus parsed data, or code and message.
 */
package com.landanex.headline.network.volley;

public interface IResponse<T> {
    public final static String STATUS_CODE = "statusCode";
    public final static String STATUS_MSG = "msg";


    public void onSuccess(String url, String response, T t);
    public void onFailure(String url, int statusCode, String msg);
}
