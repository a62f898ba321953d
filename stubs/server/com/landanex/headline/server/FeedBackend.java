// Backend stand-in, home and find tabs, subscriptions, search, channels: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class FeedBackend {

    private FeedBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
