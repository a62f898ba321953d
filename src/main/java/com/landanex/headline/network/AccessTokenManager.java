package com.landanex.headline.network;

import android.text.TextUtils;

import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The access token comes with the login answer (field accessToken) and is kept under the prefs
 * key access_token. A new one is got by logging in again with the saved account (prefs userName
 * and password, as Welcome does); without a saved account there is none to get.
 */
public class AccessTokenManager {
    private static final String LOGIN_URL = "https://api.newsapp.example/biz/ou/v1/members/action/login.htm";
    private static final List<Runnable> waiting = new ArrayList<Runnable>();
    private static boolean refreshing;

    /**
     * Whether a token is kept; with fetchIfMissing a missing one is asked for.
     */
    public static boolean ensureToken(boolean fetchIfMissing) {
        boolean hasToken = !TextUtils.isEmpty(PrefsHelper.getInstance().getString("access_token"));
        if (!hasToken && fetchIfMissing) {
            refreshToken();
        }
        return hasToken;
    }

    /**
     * Runs the task now when a token is kept, otherwise once the login asked for it has answered
     * (whatever the answer).
     */
    public static void runWithToken(Runnable task) {
        if (ensureToken(false)) {
            task.run();
        } else {
            waiting.add(task);
            refreshToken();
        }
    }

    public static void refreshToken() {
        if (refreshing) {
            return;
        }
        final PrefsHelper prefs = PrefsHelper.getInstance();
        final String userName = prefs.getString("userName");
        final String password = prefs.getString("password");
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            runWaiting();
            return;
        }
        refreshing = true;
        VolleyService.newInstance(LOGIN_URL).setDataParse(false).setShowError(false)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("loginName", userName);
                        params.put("password", password);
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String url, String response, Object data) {
                        String token = JsonUtils.getStringField(response, "accessToken");
                        if (!TextUtils.isEmpty(token)) {
                            prefs.commitString("access_token", token);
                        }
                        runWaiting();
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                        runWaiting();
                    }
                }).doPost();
    }

    private static void runWaiting() {
        refreshing = false;
        List<Runnable> tasks = new ArrayList<Runnable>(waiting);
        waiting.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
