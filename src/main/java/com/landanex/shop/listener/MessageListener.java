package com.landanex.shop.listener;

/**
 * Told when the user has read the new customer-service messages.
 */
public interface MessageListener {
    void onNewMessageRead();
}
