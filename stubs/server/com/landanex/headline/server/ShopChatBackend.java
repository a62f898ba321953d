// Backend stand-in, the shop's push binding and customer chat: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.util.HashMap;
import java.util.Map;

final class ShopChatBackend {

    private static final String API = "/shop/app/v1/";

    /** The push channel ids (cid) the app registered, with the partyId of the member whose session came along ("" without one). */
    private final Map<String, String> pushChannels = new HashMap<String, String>();

    private ShopChatBackend() {
    }

    static void register(StubServer server, Backend backend) {
        final ShopChatBackend chat = new ShopChatBackend();
        // The Baidu push channel of this phone, bound to the member logged in, if any.
        server.register(API + "push/register.htm", r -> {
            String cid = r.param("cid");
            if (cid == null || cid.isEmpty()) {
                return StubServer.error("400", "cid不能为空");
            }
            Backend.Account account = backend.account(r.param("sid"));
            synchronized (chat) {
                chat.pushChannels.put(cid, account == null ? "" : String.valueOf(account.member.get("partyId")));
            }
            return StubServer.ok();
        });
    }
}
