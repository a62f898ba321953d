// Backend stand-in, accounts, SMS codes, passwords, log out: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class AccountBackend {

    private AccountBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
