// Backend stand-in, smart devices: device list, binding, sharing, the appliance cloud: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class DeviceBackend {

    private DeviceBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
