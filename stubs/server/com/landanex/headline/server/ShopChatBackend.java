// Backend stand-in, the shop's push binding and customer chat: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopChatBackend {

    private ShopChatBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
