// Backend stand-in, the shop's scratch card (BounsActivity): one card a member a day, its reward from seed-settings.json, received when scratched (a coupon reward is then the member's coupon). The shop's settings, password and personal data use the headline's account endpoints (AccountBackend, MeBackend); its points and coupons pages ShopOrderBackend's; attention and fans MeBackend's follows.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShopSettingsBackend {

    private static final String API = "/shop/app/v1/";

    /** Each member's scratch card of the day (day, ticketRewardName, isReceive), by partyId. */
    private final Map<String, Map<String, Object>> tickets = new HashMap<String, Map<String, Object>>();
    /** How many cards each member has been given, by partyId: the next card's reward follows the seeded order. */
    private final Map<String, Integer> ticketCounts = new HashMap<String, Integer>();

    private ShopSettingsBackend() {
    }

    /** The member's card of today, given now if the member has none yet. */
    private synchronized Map<String, Object> ticket(StubServer server, String partyId, boolean give) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Map<String, Object> ticket = tickets.get(partyId);
        if ((ticket == null || !today.equals(ticket.get("day"))) && give) {
            List<Object> rewards = Backend.seedList(server, "settingsTicketRewards");
            int count = ticketCounts.getOrDefault(partyId, 0);
            ticketCounts.put(partyId, count + 1);
            ticket = StubServer.map("day", today, "ticketRewardName", rewards.get(count % rewards.size()), "isReceive", "N");
            tickets.put(partyId, ticket);
        }
        return ticket == null || !today.equals(ticket.get("day")) ? null : ticket;
    }

    static void register(StubServer server, Backend backend) {
        final ShopSettingsBackend settings = new ShopSettingsBackend();
        server.register(API + "ticket/view.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            Map<String, Object> ticket = settings.ticket(server, String.valueOf(account.member.get("partyId")), true);
            synchronized (settings) {
                return StubServer.ok("ticketView", StubServer.map("ticketRewardName", ticket.get("ticketRewardName"),
                        "isReceive", ticket.get("isReceive")));
            }
        });
        // Scratching the card receives its reward; scratching again receives the same card.
        server.register(API + "ticket/receive.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            Map<String, Object> ticket = settings.ticket(server, String.valueOf(account.member.get("partyId")), false);
            if (ticket == null) {
                return StubServer.error("404", "今天没有刮奖卡");
            }
            synchronized (settings) {
                String reward = (String) ticket.get("ticketRewardName");
                if ("N".equals(ticket.get("isReceive")) && reward.endsWith("券")) {
                    // a coupon reward is the member's coupon from now on, for 30 days
                    backend.shopCoupons.computeIfAbsent(String.valueOf(account.member.get("partyId")), k -> new java.util.ArrayList<Object>())
                            .add(StubServer.map("name", reward, "code", "TICKET" + ticket.get("day"), "status", "unuse",
                                    "usefulEndStr", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000))));
                }
                ticket.put("isReceive", "Y");
                return StubServer.ok("ticketView", StubServer.map("ticketRewardName", ticket.get("ticketRewardName"),
                        "isReceive", ticket.get("isReceive")));
            }
        });
    }
}
