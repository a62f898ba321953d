// Backend stand-in, the shop's after-sales: refund and return applications, their photos and progress: the endpoints these jobs call, keeping what the app sends and answering from it.
// The shop's staff (paying an order's money in, handing the goods over, approving a return) is no part of the app: tests
// play it through the static methods at the end, on orders the app made.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopRefundBackend {

    private static final String API = "/shop/app/v1/";
    /** Where the app's uploads are read back (the app's UrlConfig.httpBase). */
    private static final String IMAGE_BASE = "http://img.newsapp.example/";
    /** The refund lists' page size (the app's PagingListViewLayout). */
    private static final int PAGE_SIZE = 10;

    /** The parts of each server, for the staff's methods. */
    private static final Map<StubServer, ShopRefundBackend> byServer = new java.util.WeakHashMap<StubServer, ShopRefundBackend>();

    private final Backend backend;
    private int lastId;
    /** Money refunds by sid, the latest first. */
    private final Map<String, List<Map<String, Object>>> refunds = new HashMap<String, List<Map<String, Object>>>();
    /** Returns and exchanges by sid, the latest first. */
    private final Map<String, List<Map<String, Object>>> returns = new HashMap<String, List<Map<String, Object>>>();

    private ShopRefundBackend(Backend backend) {
        this.backend = backend;
    }

    static void register(StubServer server, Backend backend) {
        final ShopRefundBackend after = new ShopRefundBackend(backend);
        synchronized (ShopRefundBackend.class) {
            byServer.put(server, after);
        }
        // The received orders, each line marked whether (and how many) may still go back.
        server.register(API + "refund/orders.htm", r -> {
            List<Object> list = new ArrayList<Object>();
            synchronized (after) {
                for (Map<String, Object> so : after.orders(Backend.sid(r))) {
                    if (!received(so)) {
                        continue;
                    }
                    List<Object> lines = new ArrayList<Object>();
                    for (Object line : (List<?>) so.get("soItemView")) {
                        Map<?, ?> item = (Map<?, ?>) line;
                        int left = after.returnable(Backend.sid(r), so, item);
                        lines.add(StubServer.map("soItemId", item.get("id"), "prodSkuId", item.get("prodSkuId"),
                                "prodSkuName", item.get("name"), "mainCloudPath", item.get("mainCloudPath"), "mainPath", item.get("mainCloudPath"),
                                "count", item.get("count"), "salesPrice", item.get("salesPrice"), "applyCount", left, "isApply", left > 0 ? "Y" : "N"));
                    }
                    list.add(StubServer.map("soNo", so.get("soNo"), "createTime", so.get("createTime"), "soStatus", so.get("soStatus"),
                            "soItemView", lines));
                }
            }
            return StubServer.ok("refundSoEntityView", page(list, r), "totalCount", list.size());
        });
        // The member's order with this id, for the money refund's application.
        server.register(API + "refund/order.htm", r -> {
            synchronized (after) {
                for (Map<String, Object> so : after.orders(Backend.sid(r))) {
                    if (so.get("id").equals(r.param("soId"))) {
                        return StubServer.ok("soEntityView", so);
                    }
                }
            }
            return StubServer.error("404", "订单不存在");
        });
        server.register(API + "refund/submit.htm", r -> "REFUND".equals(r.param("saleType")) ? after.refund(r) : after.goodsReturn(r));
        server.register(API + "exchange/submit.htm", after::goodsReturn);
        server.register(API + "refund/moneyList.htm", r -> {
            List<Object> list = new ArrayList<Object>();
            synchronized (after) {
                for (Map<String, Object> refund : after.refunds.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>())) {
                    list.add(StubServer.map("id", refund.get("id"), "status", refund.get("status"),
                            "soItemViews", backend.shopOrder((String) refund.get("soNo")).get("soItemView")));
                }
            }
            return StubServer.ok("refundEntityBriefViews", page(list, r), "totalCount", list.size());
        });
        server.register(API + "return/list.htm", r -> {
            synchronized (after) {
                List<Object> list = new ArrayList<Object>(after.returns.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>()));
                return StubServer.ok("returnEntityViews", page(list, r), "totalCount", list.size());
            }
        });
        server.register(API + "refund/detail.htm", r -> {
            synchronized (after) {
                Map<String, Object> refund = find(after.refunds.get(Backend.sid(r)), r.param("refundEntityId"));
                return refund == null ? StubServer.error("404", "退款申请不存在") : StubServer.ok("refundEntityView", refund);
            }
        });
        server.register(API + "return/progress.htm", r -> {
            synchronized (after) {
                Map<String, Object> kept = find(after.returns.get(Backend.sid(r)), r.param("returnInfo.saleItemId"));
                if (kept == null) {
                    return StubServer.error("404", "退换货申请不存在");
                }
                Map<String, Object> entity = new java.util.LinkedHashMap<String, Object>(kept);
                return StubServer.ok("data", StubServer.map("returnEntityView", entity, "imgViews", entity.remove("imgViews"),
                        "logViews", entity.remove("logViews")));
            }
        });
        // The parcel the member sent the goods back in, once the return is approved.
        server.register(API + "return/postage.htm", r -> {
            synchronized (after) {
                Map<String, Object> kept = find(after.returns.get(Backend.sid(r)), r.param("returnId"));
                if (kept == null) {
                    return StubServer.error("404", "退换货申请不存在");
                }
                if (!"mgr_pass".equals(kept.get("status"))) {
                    return StubServer.error("400", "申请尚未审核通过");
                }
                kept.put("shipName", r.param("shipName"));
                kept.put("trackingNo", r.param("trackingNo"));
                log(kept, "shipped");
                return StubServer.ok();
            }
        });
    }

    /** A money refund of a paid order that is not yet shipped: the order waits for the refund. */
    private synchronized String refund(StubServer.Request r) {
        String sid = Backend.sid(r);
        Map<String, Object> so = order(sid, r.param("soNo"));
        if (so == null) {
            return StubServer.error("404", "订单不存在");
        }
        if (!Arrays.asList("paid_up", "processing").contains(so.get("soStatus"))) {
            return StubServer.error("400", "该订单不能申请退款");
        }
        List<Object> images = images(r.param("imgs"));
        if (images == null) {
            return StubServer.error("400", "图片未上传");
        }
        so.put("soStatus", "awaiting_refund");
        Map<String, Object> refund = StubServer.map("id", String.format("RF%06d", ++lastId), "soNo", so.get("soNo"), "status", "apply",
                "reason", r.param("reason"), "refundType", "auto", "refundAmount", so.get("payedTotal"),
                "refundLogViews", new ArrayList<Object>(Arrays.asList(StubServer.map("srcStatus", "", "destStatus", "apply",
                        "comment", r.param("comment"), "createTime", now(), "refundImgViews", images))));
        refunds.computeIfAbsent(sid, k -> new ArrayList<Map<String, Object>>()).add(0, refund);
        return StubServer.ok("id", refund.get("id"));
    }

    /** A return or exchange of some of a received order line's goods. */
    private synchronized String goodsReturn(StubServer.Request r) {
        String sid = Backend.sid(r);
        Map<String, Object> so = order(sid, r.param("soNo"));
        if (so == null) {
            return StubServer.error("404", "订单不存在");
        }
        if (!received(so)) {
            return StubServer.error("400", "订单未收货，不能申请退换货");
        }
        Map<?, ?> item = null;
        for (Object line : (List<?>) so.get("soItemView")) {
            if (((Map<?, ?>) line).get("id").equals(r.param("soItemId"))) {
                item = (Map<?, ?>) line;
            }
        }
        if (item == null) {
            return StubServer.error("404", "订单里没有这件商品");
        }
        int count = Integer.parseInt(r.param("count"));
        if (count < 1 || count > returnable(sid, so, item)) {
            return StubServer.error("400", "申请数量超过可退换数量");
        }
        List<Object> images = images(r.param("imgs"));
        if (images == null) {
            return StubServer.error("400", "图片未上传");
        }
        String saleType = r.path.endsWith("exchange/submit.htm") ? "EXCHANGE" : "RETURN";
        Map<String, Object> kept = StubServer.map("id", String.format("RT%06d", ++lastId), "saleType", saleType, "soNo", so.get("soNo"),
                "soItemId", item.get("id"), "status", "apply", "skuName", item.get("name"), "skuCloudPath", item.get("mainCloudPath"),
                "skuCount", count, "reason", r.param("reason"), "returnComment", r.param("comment"), "postageFee", r.param("postageFee"),
                "imgViews", images, "logViews", new ArrayList<Object>());
        log(kept, "apply");
        returns.computeIfAbsent(sid, k -> new ArrayList<Map<String, Object>>()).add(0, kept);
        return StubServer.ok("id", kept.get("id"));
    }

    /** The orders of this member (sid), the latest first. */
    private List<Map<String, Object>> orders(String sid) {
        synchronized (backend) {
            return new ArrayList<Map<String, Object>>(backend.shopOrders.getOrDefault(sid, new ArrayList<Map<String, Object>>()));
        }
    }

    /** The order with this number if this member (sid) made it, else null. */
    private Map<String, Object> order(String sid, String soNo) {
        for (Map<String, Object> so : orders(sid)) {
            if (so.get("soNo").equals(soNo)) {
                return so;
            }
        }
        return null;
    }

    private static boolean received(Map<String, Object> so) {
        return "done".equals(so.get("soStatus")) || "completed".equals(so.get("soStatus"));
    }

    /** How many of the line's goods are not yet in a return or exchange that the shop has not refused. */
    private int returnable(String sid, Map<String, Object> so, Map<?, ?> item) {
        int left = ((Number) item.get("count")).intValue();
        for (Map<String, Object> kept : returns.getOrDefault(sid, new ArrayList<Map<String, Object>>())) {
            if (kept.get("soNo").equals(so.get("soNo")) && kept.get("soItemId").equals(item.get("id"))
                    && !"not_pass".equals(kept.get("status"))) {
                left -= (Integer) kept.get("skuCount");
            }
        }
        return left;
    }

    /** The pictures of these comma-separated upload names ({cloudPath}), null when one was never uploaded. */
    private List<Object> images(String names) {
        List<Object> images = new ArrayList<Object>();
        for (String name : names == null || names.isEmpty() ? new String[0] : names.split(",")) {
            synchronized (backend.images) {
                if (!backend.images.containsKey("/" + name)) {
                    return null;
                }
            }
            images.add(StubServer.map("cloudPath", IMAGE_BASE + name));
        }
        return images;
    }

    private static void log(Map<String, Object> kept, String status) {
        kept.put("status", status);
        @SuppressWarnings("unchecked")
        List<Object> logs = (List<Object>) kept.get("logViews");
        logs.add(StubServer.map("status", status, "createTime", now()));
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> kept : list == null ? new ArrayList<Map<String, Object>>() : list) {
            if (kept.get("id").equals(id)) {
                return kept;
            }
        }
        return null;
    }

    /** One page by pageNo (from 1) of PAGE_SIZE items. */
    private static List<Object> page(List<Object> items, StubServer.Request r) {
        int from = Math.min(items.size(), (Backend.intParam(r, "pageNo", 1) - 1) * PAGE_SIZE);
        return new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static synchronized ShopRefundBackend of(StubServer server) {
        return byServer.get(server);
    }

    /** The shop's staff: the order's money came in (the app's payment services are stand-ins that leave it unpaid). */
    public static void paid(StubServer server, String soNo) {
        ShopRefundBackend after = of(server);
        synchronized (after) {
            Map<String, Object> so = after.backend.shopOrder(soNo);
            so.put("payStatus", "paid_off");
            so.put("payedTotal", so.get("total"));
            so.put("soStatus", "paid_up");
        }
    }

    /** The shop's staff: the paid order's goods reached the member. */
    public static void received(StubServer server, String soNo) {
        paid(server, soNo);
        ShopRefundBackend after = of(server);
        synchronized (after) {
            after.backend.shopOrder(soNo).put("soStatus", "done");
        }
    }

    /** The shop's staff: the return or exchange is approved, the goods to go back to the seeded address. */
    public static void approveReturn(StubServer server, String returnId) {
        ShopRefundBackend after = of(server);
        synchronized (after) {
            for (List<Map<String, Object>> list : after.returns.values()) {
                Map<String, Object> kept = find(list, returnId);
                if (kept != null) {
                    kept.put("returnAddr", server.seed("refundReturnAddress"));
                    log(kept, "mgr_pass");
                }
            }
        }
    }
}
