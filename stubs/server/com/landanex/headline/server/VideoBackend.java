// Backend stand-in, video detail, comments, danmaku, downloads, categories, publishing: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class VideoBackend {

    private VideoBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
