package com.landanex.shop.listener;

/**
 * Told whether a log-in (to the customer-service chat) succeeded.
 */
public interface LoginResultListener {
    void onLoginResult(boolean success);
}
