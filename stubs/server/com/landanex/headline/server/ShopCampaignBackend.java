// Backend stand-in, the shop's campaigns: free give, booking, trial and reports, agent, web bridges, push and customer chat: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

final class ShopCampaignBackend {

    private ShopCampaignBackend() {
    }

    static void register(StubServer server, Backend backend) {
    }
}
