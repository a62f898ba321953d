/*
 * Serializable holder for a token response: user id, access token, expiry time and refresh token,
 * all kept as strings and exposed only through getters.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

public class GetAccessTokenResult implements Serializable {

    private String userId;
    private String accessToken;
    private String expireTime;
    private String refreshToken;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
