// Backend stand-in, the Me tab: profile, follows, messages, points, settings: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class MeBackend {

    private MeBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
