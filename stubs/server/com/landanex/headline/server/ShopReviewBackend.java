// Backend stand-in, the shop's order follow-ups: logistics, reviews, services and bills: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopReviewBackend {

    private static final String API = "/shop/app/v1/";

    private int lastReviewId;
    /** The reviews members wrote of the goods of their orders, by sid, the latest first; each with its replies. */
    private final Map<String, List<Map<String, Object>>> reviews = new HashMap<String, List<Map<String, Object>>>();

    private ShopReviewBackend() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A review as the review screen reads it (SaleReviewView). */
    private static Map<String, Object> saleReviewView(Map<String, Object> review) {
        return StubServer.map("id", review.get("reviewId"), "prodSkuId", review.get("prodSkuId"), "score", review.get("score"),
                "content", review.get("content"), "createTime", review.get("createTime"));
    }

    /** The member's order with this number, null when the member has none such. */
    private static Map<String, Object> ownOrder(Backend backend, StubServer.Request r) {
        Map<String, Object> so = backend.shopOrder(r.param("soNo"));
        synchronized (backend) {
            List<Map<String, Object>> own = backend.shopOrders.get(Backend.sid(r));
            return so != null && own != null && own.contains(so) ? so : null;
        }
    }

    /**
     * The merchant ships an order, which the app can't do: a shipment (SoShipBillView) by this carrier and
     * tracking number is kept on the order, with the carrier's tracking events (its returnData, the latest first).
     */
    @SuppressWarnings("unchecked")
    public static void ship(StubServer server, String soNo, String shipName, String trackingNo) {
        Backend backend = server.backend();
        synchronized (backend) {
            Map<String, Object> so = backend.shopOrder(soNo);
            String now = now();
            Map<?, ?> address = (Map<?, ?>) so.get("soAddrView");
            List<Object> events = new ArrayList<Object>();
            events.add(StubServer.map("time", now, "context", "快件已发往" + address.get("ciName")));
            events.add(StubServer.map("time", now, "context", shipName + "已揽件"));
            List<Object> bills = (List<Object>) so.computeIfAbsent("soShipBillViews", k -> new ArrayList<Object>());
            bills.add(StubServer.map("id", "ship" + (bills.size() + 1) + so.get("id"), "soEntityId", so.get("id"),
                    "shipName", shipName, "trackingNo", trackingNo, "status", "shipped",
                    "returnData", Json.write(StubServer.map("data", events))));
        }
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer server, Backend backend) {
        final ShopReviewBackend shop = new ShopReviewBackend();
        // GET: the member's reviews of an order's goods; POST: a review of one of them, once.
        server.register(API + "sale/reviews.htm", r -> {
            synchronized (backend) {
                Map<String, Object> so = ownOrder(backend, r);
                if (so == null) {
                    return StubServer.error("404", "订单不存在");
                }
                List<Map<String, Object>> own = shop.reviews.computeIfAbsent(Backend.sid(r), k -> new ArrayList<Map<String, Object>>());
                if (!"POST".equals(r.method)) {
                    List<Object> list = new ArrayList<Object>();
                    for (Map<String, Object> review : own) {
                        if (review.get("soNo").equals(so.get("soNo"))) {
                            list.add(saleReviewView(review));
                        }
                    }
                    return StubServer.ok("saleReviewViews", list);
                }
                Map<String, Object> item = null;
                for (Object line : (List<?>) so.get("soItemView")) {
                    if (((Map<?, ?>) line).get("prodSkuId").equals(r.param("prodSkuId"))) {
                        item = (Map<String, Object>) line;
                    }
                }
                if (item == null) {
                    return StubServer.error("404", "订单里没有这件商品");
                }
                for (Map<String, Object> review : own) {
                    if (review.get("soNo").equals(so.get("soNo")) && review.get("prodSkuId").equals(r.param("prodSkuId"))) {
                        return StubServer.error("400", "这件商品已评价");
                    }
                }
                String content = r.param("content") == null ? "" : r.param("content").trim();
                int score = Backend.intParam(r, "score", 0);
                if (content.isEmpty() || score < 1 || score > 5) {
                    return StubServer.error("400", "请评分并填写评价内容");
                }
                String images = r.param("imgUrls") == null ? "" : r.param("imgUrls");
                Map<String, Object> review = StubServer.map("reviewId", "review" + (++shop.lastReviewId), "soNo", so.get("soNo"),
                        "prodSkuId", item.get("prodSkuId"), "score", score, "content", content, "createTime", now(),
                        "imgUrls", images.isEmpty() ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(images.split(","))),
                        "partyName", backend.account(Backend.sid(r)).member.get("partyName"), "prodSkuName", item.get("name"),
                        "skuSpec", "", "mainCloudPath", item.get("mainCloudPath"), "buyTotal", item.get("count"),
                        "salePrice", item.get("salesPrice"), "replys", new ArrayList<Object>());
                own.add(0, review);
                item.put("saleReviewFlag", 1);
                return StubServer.ok("saleReviewView", saleReviewView(review));
            }
        });
        // The member's reviews with their replies (ReviewReplyItem), a page at a time.
        server.register(API + "review/replies.htm", r -> {
            if (backend.account(Backend.sid(r)) == null) {
                return StubServer.error("401", "请先登录");
            }
            synchronized (backend) {
                List<Object> own = new ArrayList<Object>(shop.reviews.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>()));
                int pageSize = Backend.intParam(r, "pageSize", 20);
                int from = Math.min(own.size(), (Backend.intParam(r, "pageNo", 1) - 1) * pageSize);
                return StubServer.ok("reviewReplyItems", new ArrayList<Object>(own.subList(from, Math.min(own.size(), from + pageSize))));
            }
        });
        // A member's reply under one of the member's reviews.
        server.register(API + "review/reply.htm", r -> {
            String content = r.param("content") == null ? "" : r.param("content").trim();
            synchronized (backend) {
                for (Map<String, Object> review : shop.reviews.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>())) {
                    if (review.get("reviewId").equals(r.param("reviewId"))) {
                        if (content.isEmpty()) {
                            return StubServer.error("400", "请填写回复内容");
                        }
                        ((List<Object>) review.get("replys")).add(StubServer.map("reviewId", review.get("reviewId"),
                                "type", r.param("type"), "content", content, "status", "awaiting", "createTime", now()));
                        return StubServer.ok();
                    }
                }
            }
            return StubServer.error("404", "评价不存在");
        });
        // The site's extra services a member has (seeded: the app has no way to add one), a page at a time.
        server.register(API + "site/extServices.htm", r -> backend.account(Backend.sid(r)) == null ? StubServer.error("401", "请先登录")
                : StubServer.ok("siteExtSrvViews", Backend.page(Backend.seedList(server, "reviewServices"), r)));
        // The order's shipments, none until the merchant ships it.
        server.register(API + "order/logistics.htm", r -> {
            synchronized (backend) {
                Map<String, Object> so = ownOrder(backend, r);
                return so == null ? StubServer.error("404", "订单不存在")
                        : StubServer.ok("soShipBillViews", so.getOrDefault("soShipBillViews", new ArrayList<Object>()));
            }
        });
    }
}
