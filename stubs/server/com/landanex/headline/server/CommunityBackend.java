// Backend stand-in, community forums, posts, replies, likes, favourites: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class CommunityBackend {

    private CommunityBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
