// Backend stand-in, the shop's free give and agent campaigns: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopFreeGiveBackend {

    private ShopFreeGiveBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
