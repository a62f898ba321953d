// Backend stand-in, the shop's order follow-ups: logistics, reviews, services and bills: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopReviewBackend {

    private ShopReviewBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
