package com.landanex.headline.network.volley;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.adapter.Clearable;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the API: newInstance(url), the setters, then a do* call. The IRequest params go
 * in the query for GET and DELETE and as a form for POST and PUT. An answer whose statusCode is
 * "200" reaches IResponse.onSuccess with the parsed data, any other one onFailure; with
 * setDataParse(false) every answer reaches onSuccess unparsed.
 * A GET keeps its answer in a VolleyDataCache(url, params) unless setCache(null) was called;
 * when SKGHeadlineApplication.cacheExpiry gives the url a lifetime, doGet answers from that
 * cache while it is fresh, without a network call.
 */
public class VolleyService<T> {
    private static RequestQueue requestQueue;

    private String url;
    private IRequest request;
    private IResponse<T> response;
    private Class<?> typeClass;
    private TypeToken<?> typeToken;
    private String jsonKey;
    private boolean dataParse = true;
    private boolean showError = true;
    private boolean cacheSet;
    private IDataCache cache;

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static <T> VolleyService<T> newInstance(String url) {
        VolleyService<T> service = new VolleyService<T>();
        service.url = url;
        return service;
    }

    public static <T> VolleyService<T> newInstance() {
        return new VolleyService<T>();
    }

    /**
     * For subclasses: the url that the do* calls ask.
     */
    protected void setUrl(String url) {
        this.url = url;
    }

    public VolleyService<T> setRequest(IRequest request) {
        this.request = request;
        return this;
    }

    @SuppressWarnings("unchecked")
    public VolleyService<T> setResponse(IResponse<?> response) {
        this.response = (IResponse<T>) response;
        return this;
    }

    public VolleyService<T> setTypeClass(Class<?> typeClass) {
        this.typeClass = typeClass;
        return this;
    }

    public VolleyService<T> setTypeToken(TypeToken<?> typeToken) {
        this.typeToken = typeToken;
        return this;
    }

    /**
     * The type set goes to this field of the answer instead of the whole answer.
     */
    public VolleyService<T> setJsonKey(String jsonKey) {
        this.jsonKey = jsonKey;
        return this;
    }

    public VolleyService<T> setDataParse(boolean dataParse) {
        this.dataParse = dataParse;
        return this;
    }

    public VolleyService<T> setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    public VolleyService<T> setCache(IDataCache cache) {
        this.cache = cache;
        this.cacheSet = true;
        return this;
    }

    public void doGet() {
        HashMap<String, String> params = params();
        if (!cacheSet) {
            cache = new VolleyDataCache(url, params);
        }
        if (cache != null && SKGHeadlineApplication.cacheExpiry.containsKey(url)) {
            String cached = cache.queryCacheData(url);
            if (cached != null) {
                String suffix = VolleyHelper.concatGetUrlParams(url, params).substring(url.length());
                deliver(cached, new ResponseListener<T>(this, url, suffix, Request.Method.GET, showError, response), false);
                return;
            }
        }
        send(url, Request.Method.GET, params);
    }

    /**
     * Always asks the server and keeps the answer in the given cache.
     */
    public void doGetAndRefreshCache(IDataCache dataCache) {
        setCache(dataCache);
        send(url, Request.Method.GET, params());
    }

    public void doPost() {
        send(url, Request.Method.POST, params());
    }

    public void doPut() {
        send(url, Request.Method.PUT, params());
    }

    public void doDelete() {
        send(url, Request.Method.DELETE, params());
    }

    /**
     * Sends the request again (ResponseListener calls this once on status 604).
     */
    public void retryRequest(String url, int requestType, String suffix) {
        send(url, requestType, params());
    }

    public void cancelAll() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Cancels the requests sent with this url (the url given to newInstance).
     */
    public void cancelAll(String url) {
        requestQueue.cancelAll((Object) url);
    }

    /**
     * Asks baseUrl; when it answers, its host is kept under the prefs key imageHost and the
     * adapter is cleared so that its views load again.
     */
    public void judgeAndSaveHost(final String baseUrl, final Clearable adapter) {
        requestQueue.add(new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                PrefsHelper.getInstance().putString("imageHost", Uri.parse(baseUrl).getHost());
                adapter.clear();
            }
        }, null));
    }

    private HashMap<String, String> params() {
        return request == null ? new HashMap<String, String>() : request.getParams(url);
    }

    private void send(String url, int method, final HashMap<String, String> params) {
        String fullUrl = VolleyHelper.concatGetUrlParams(url, params);
        boolean inQuery = method == Request.Method.GET || method == Request.Method.DELETE;
        final ResponseListener<T> listener = new ResponseListener<T>(this, url,
                fullUrl.substring(url.length()), method, showError, response);
        StringRequest stringRequest = new StringRequest(method, inQuery ? fullUrl : url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                deliver(body, listener, true);
            }
        }, listener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        stringRequest.setTag(url);
        requestQueue.add(stringRequest);
    }

    @SuppressWarnings("unchecked")
    private void deliver(String body, ResponseListener<T> listener, boolean save) {
        String statusCode = JsonUtils.getStatusCode(body);
        if (!dataParse || "200".equals(statusCode)) {
            if (save && cache != null) {
                cache.onSaveCacheData(url, body);
            }
            listener.onInterfaceSuccess(dataParse ? (T) parse(body) : null, body);
        } else {
            int code = -1;
            try {
                code = Integer.parseInt(statusCode);
            } catch (NumberFormatException e) {
                // no numeric statusCode: reported as -1
            }
            listener.onInterfaceFailure(code, JsonUtils.getStringField(body, IResponse.STATUS_MSG));
        }
    }

    private Object parse(String body) {
        if (jsonKey != null) {
            return typeToken != null ? JsonUtils.fromJsonArrayField(body, typeToken.getType(), jsonKey)
                    : typeClass != null ? JsonUtils.fromJsonField(body, typeClass, jsonKey) : null;
        }
        return typeToken != null ? JsonUtils.fromJsonArray(body, typeToken.getType())
                : typeClass != null ? JsonUtils.fromJson(body, typeClass) : null;
    }
}
