// Backend stand-in, the shop's cart, orders, payment, after-sales, coupons, points and settings: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopOrderBackend {

    private ShopOrderBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
