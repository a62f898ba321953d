// Backend stand-in, the shop's trials: trial activities, applications, reports and their photos: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopTrialBackend {

    private ShopTrialBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
