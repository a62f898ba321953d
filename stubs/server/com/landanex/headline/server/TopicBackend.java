// Backend stand-in, topic detail, comments, tags, photo posts, user search: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class TopicBackend {

    private TopicBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
