// Backend stand-in, the shop's user centre: settings, password, personal data, points and coupons pages, scratch cards, attention and fans: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopSettingsBackend {

    private ShopSettingsBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
