// Backend stand-in, the shop: goods, cart, orders, after-sales, campaigns: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopBackend {

    private ShopBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
