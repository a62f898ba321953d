// Backend stand-in, the shop's campaigns: free give, booking, trial and reports, agent, web bridges, push and customer chat: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class ShopCampaignBackend {

    private static final String API = "/shop/app/v1/";

    private ShopCampaignBackend() {
    }

    static void register(StubServer server, Backend backend) {
        // The campaigns' web pages (free buy, guides), seeded HTML by file name.
        server.register("/wap/campaign/*", r -> {
            Object html = ((Map<?, ?>) server.seed("campaignPages")).get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return html == null ? new StubServer.Reply(404, "text/html; charset=UTF-8", new byte[0])
                    : new StubServer.Reply("text/html; charset=UTF-8", ((String) html).getBytes(StandardCharsets.UTF_8));
        });
        // A free-buy product: 201 when its campaign has not started, 202 when none is left, else 200.
        server.register(API + "freeBuy/check.htm", r -> {
            if (backend.account(Backend.sid(r)) == null) {
                return StubServer.error("401", "请先登录");
            }
            for (Object item : Backend.seedList(server, "campaignFreeBuys")) {
                Map<?, ?> freeBuy = (Map<?, ?>) item;
                if (freeBuy.get("prodId").equals(r.param("prodId"))) {
                    if (((String) freeBuy.get("startTime")).compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())) > 0) {
                        return StubServer.error("201", "活动尚未开始");
                    }
                    return ((Number) freeBuy.get("stock")).intValue() > 0 ? StubServer.ok() : StubServer.error("202", "卖完啦");
                }
            }
            return StubServer.error("404", "活动不存在");
        });
        // The sku of a product (its first seeded sku), or no skuId when there is none.
        server.register(API + "goods/sku.htm", r -> {
            for (Object item : Backend.seedList(server, "shopGoods")) {
                if (((Map<?, ?>) item).get("saleId").equals(r.param("prodId"))) {
                    return StubServer.ok("skuId", ((Map<?, ?>) item).get("id"));
                }
            }
            return StubServer.ok();
        });
    }
}
