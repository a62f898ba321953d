// Backend stand-in, the shop's after-sales: refund and return applications, their photos and progress: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopRefundBackend {

    private ShopRefundBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
