// Backend stand-in, the shop's free give and agent campaigns: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShopFreeGiveBackend {

    private static final String API = "/shop/app/v1/";

    /** Promotion ids applied for (the apply carries no session), in order. */
    private final Set<String> applied = new LinkedHashSet<String>();
    /** Members (partyIds) given each promotion, by promotion id. */
    private final Map<String, Set<String>> given = new HashMap<String, Set<String>>();

    private ShopFreeGiveBackend() {
    }

    /** The seeded promotion with this id, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> promotion(StubServer server, String id) {
        for (Object item : Backend.seedList(server, "freegivePromotions")) {
            if (((Map<?, ?>) item).get("id").equals(id)) {
                return (Map<String, Object>) item;
            }
        }
        return null;
    }

    /** Whether the promotion runs now: status "actived" and its end date still to come. */
    private static boolean running(Map<String, Object> promotion) {
        try {
            return "actived".equals(promotion.get("status"))
                    && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) promotion.get("endDate")).getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /** Why the member (partyId, null when unknown) can't be given the promotion now, or null when they can. */
    private synchronized String refusal(Map<String, Object> promotion, String partyId) {
        if (!running(promotion)) {
            return "活动已结束";
        }
        Set<String> members = given.getOrDefault((String) promotion.get("id"), new LinkedHashSet<String>());
        if (partyId != null && members.contains(partyId)) {
            return "您已领取过";
        }
        if (members.size() >= ((Number) promotion.get("stock")).intValue()) {
            return "已领完";
        }
        return null;
    }

    private synchronized void give(Map<String, Object> promotion, String partyId) {
        given.computeIfAbsent((String) promotion.get("id"), id -> new LinkedHashSet<String>()).add(partyId);
    }

    /** The members given this promotion. */
    synchronized Set<String> given(String promotionId) {
        return new LinkedHashSet<String>(given.getOrDefault(promotionId, new LinkedHashSet<String>()));
    }

    private static String partyId(Backend backend, String sid) {
        Backend.Account account = backend.account(sid);
        return account == null ? null : String.valueOf(account.member.get("partyId"));
    }

    static void register(StubServer server, Backend backend) {
        final ShopFreeGiveBackend freeGive = new ShopFreeGiveBackend();
        server.register(API + "freeGive/list.htm", r -> StubServer.ok("promotionDefView", Backend.seedList(server, "freegivePromotions")));
        server.register(API + "freeGive/config.htm", r -> StubServer.ok());
        server.register(API + "freeGive/ads.htm", r -> StubServer.ok("dynamicViews", Backend.seedList(server, "freegiveAds")));
        server.register(API + "promotion/detail.htm", r -> {
            Map<String, Object> promotion = promotion(server, r.param("activityId"));
            return promotion == null ? StubServer.error("404", "活动不存在") : StubServer.ok("promotionDefView", promotion);
        });
        server.register(API + "site/template.htm", r -> {
            Object content = ((Map<?, ?>) server.seed("freegiveTemplates")).get(r.param("sys") + "/" + r.param("module") + "/" + r.param("code"));
            return content == null ? StubServer.error("404", "模板不存在") : StubServer.ok("siteTemplateView", StubServer.map("content", content));
        });
        server.register(API + "freeGive/apply.htm", r -> {
            Map<String, Object> promotion = promotion(server, r.param("activityId"));
            if (promotion == null) {
                return StubServer.error("404", "活动不存在");
            }
            if (!running(promotion)) {
                return StubServer.error("201", "活动已结束");
            }
            synchronized (freeGive) {
                freeGive.applied.add((String) promotion.get("id"));
            }
            return StubServer.ok("promotionDefView", promotion);
        });
        server.register(API + "promotion/check.htm", r -> {
            Map<String, Object> promotion = promotion(server, r.param("promotionId"));
            String refusal;
            synchronized (freeGive) {
                refusal = promotion == null ? "活动不存在"
                        : !freeGive.applied.contains(promotion.get("id")) ? "请先申请" : freeGive.refusal(promotion, null);
            }
            return StubServer.ok("DATA", StubServer.map("promotion_Check_Info",
                    StubServer.map("isCheck", refusal == null, "message", refusal == null ? "" : refusal)));
        });
        // The detail page's claim: one a member, while the promotion runs and has stock.
        server.register(API + "freeGive/give.htm", r -> {
            Map<String, Object> promotion = promotion(server, r.param("promotionId"));
            String partyId = partyId(backend, Backend.sid(r));
            if (promotion == null) {
                return StubServer.error("404", "活动不存在");
            }
            if (partyId == null) {
                return StubServer.error("401", "请先登录");
            }
            synchronized (freeGive) {
                String refusal = freeGive.refusal(promotion, partyId);
                if (refusal != null) {
                    return StubServer.error("201", refusal);
                }
                freeGive.give(promotion, partyId);
            }
            return StubServer.ok();
        });
        // The free-give page adds a promotion (promotionId, quantity, MB_LOGIN_TOKEN) where the other pages add a
        // sku: the promotion is given to the member and its sku goes to a new cart through the shop's own add.
        final StubServer.Handler skuAdd = server.handler(API + "cart/add.htm");
        server.register(API + "cart/add.htm", r -> {
            if (r.param("promotionId") == null) {
                return skuAdd.handle(r);
            }
            Map<String, Object> promotion = promotion(server, r.param("promotionId"));
            String partyId = partyId(backend, r.param("MB_LOGIN_TOKEN"));
            if (promotion == null) {
                return StubServer.error("404", "活动不存在");
            }
            if (partyId == null) {
                return StubServer.error("401", "请先登录");
            }
            synchronized (freeGive) {
                String refusal = freeGive.refusal(promotion, partyId);
                if (refusal != null) {
                    return StubServer.error("201", refusal);
                }
                freeGive.give(promotion, partyId);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("prodSkuId", (String) promotion.get("skuId"));
            params.put("qty", r.param("quantity"));
            try {
                return skuAdd.handle(new StubServer.Request(r.method, r.host, r.path, r.headers, params, new byte[0], r.secure));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        server.register(API + "goods/recommend.htm", r -> {
            List<Object> recommended = new ArrayList<Object>();
            for (Object item : Backend.seedList(server, "shopGoods")) {
                Map<?, ?> goods = (Map<?, ?>) item;
                if (!goods.get("id").equals(r.param("skuId")) && recommended.size() < Backend.intParam(r, "recQty", 9)) {
                    recommended.add(StubServer.map("id", goods.get("id"), "skuId", goods.get("id"), "saleId", goods.get("saleId"),
                            "name", goods.get("name"), "mainCloudPath", goods.get("mainCloudPath"), "price", goods.get("price")));
                }
            }
            return StubServer.ok("prodRecViews", recommended);
        });
        server.register(API + "cash/activities.htm", r -> StubServer.ok("cashActivityViews", Backend.seedList(server, "freegiveCashActivities")));
        server.register(API + "cart/view.htm", r -> {
            Map<String, Object> cart = ShopBackend.of(server).cartEntity(server, r.param("cartId"));
            return cart == null ? StubServer.ok() : StubServer.ok("cartEntityView", cart);
        });
    }
}
