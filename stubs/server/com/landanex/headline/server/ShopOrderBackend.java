// Backend stand-in, the shop's orders: cart quantities and deletions, pay types, orders (unpaid: no payment service is reached), invoices, coupons, cash coupons, check-ins, points and member levels: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShopOrderBackend {

    private static final String API = "/shop/app/v1/";

    private int lastSoNo;
    /** Check-in days (yyyyMMdd) by sid, the latest first. */
    private final Map<String, List<String>> checkIns = new HashMap<String, List<String>>();
    /** Point history by sid, the latest first. */
    private final Map<String, List<Map<String, Object>>> points = new HashMap<String, List<Map<String, Object>>>();
    /** The points a check-in earns. */
    private static final int CHECK_IN_POINTS = 5;

    private ShopOrderBackend() {
    }

    /**
     * The member's sid: the one the request names, else (the order is created without one) the sid of the
     * latest log-in the backend received, the phone's user.
     */
    private static String sid(StubServer server, Backend backend, StubServer.Request r) {
        if (!Backend.sid(r).isEmpty()) {
            return Backend.sid(r);
        }
        List<StubServer.Request> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals("/biz/ou/v1/members/action/login.htm")) {
                Backend.Account account = backend.accounts.get(requests.get(i).param("loginName"));
                return account == null || account.sid == null ? "" : account.sid;
            }
        }
        return "";
    }

    /** The coupons and cash coupons every member is given (seeded), then the coupons the member received. */
    private static List<Object> coupons(StubServer server, Backend backend, Backend.Account account) {
        List<Object> coupons = new ArrayList<Object>(Backend.seedList(server, "shopOrderCoupons"));
        coupons.addAll(backend.shopCoupons.getOrDefault(String.valueOf(account.member.get("partyId")), new ArrayList<Object>()));
        return coupons;
    }

    static void register(StubServer server, Backend backend) {
        final ShopOrderBackend order = new ShopOrderBackend();
        server.register(API + "cart/update.htm", r -> {
            ShopBackend shop = ShopBackend.of(server);
            synchronized (shop) {
                Map<String, Integer> cart = shop.cart(r.param("cartId"));
                if (cart == null || !cart.containsKey(r.param("prodSkuId"))) {
                    return StubServer.error("404", "购物车里没有这件商品");
                }
                int qty = Integer.parseInt(r.param("qty"));
                if (qty > 0) {
                    cart.put(r.param("prodSkuId"), qty);
                } else {
                    cart.remove(r.param("prodSkuId"));
                }
                return StubServer.ok("cartEntityView", shop.cartEntity(server, r.param("cartId")));
            }
        });
        server.register(API + "cart/delete.htm", r -> {
            ShopBackend shop = ShopBackend.of(server);
            synchronized (shop) {
                Map<String, Integer> cart = shop.cart(r.param("cartId"));
                if (cart == null) {
                    return StubServer.error("404", "购物车不存在");
                }
                cart.keySet().removeAll(Arrays.asList(r.param("prodSkuIds").split(",")));
                return StubServer.ok("cartEntityView", shop.cartEntity(server, r.param("cartId")));
            }
        });
        server.register(API + "pay/types.htm", r -> StubServer.ok("payTypeViews", Backend.seedList(server, "shopOrderPayTypes")));
        server.register(API + "cart/payCodes.htm", r -> {
            List<Object> codes = new ArrayList<Object>();
            for (Object type : Backend.seedList(server, "shopOrderPayTypes")) {
                codes.add(((Map<?, ?>) type).get("code"));
            }
            return StubServer.ok("payCodes", codes);
        });
        server.register(API + "cart/settings.htm", r -> StubServer.ok());
        // The discount of the member's unused coupon picked on the order (none once the pick is cleared).
        server.register(API + "coupon/price.htm", r -> {
            String couponId = r.param("couponId") == null ? "" : r.param("couponId");
            if (couponId.isEmpty()) {
                return StubServer.ok("discountAmount", 0);
            }
            Backend.Account account = backend.account(sid(server, backend, r));
            for (Object item : account == null ? Backend.seedList(server, "shopOrderCoupons") : coupons(server, backend, account)) {
                Map<?, ?> coupon = (Map<?, ?>) item;
                if (couponId.equals(coupon.get("code")) && "unuse".equals(coupon.get("status"))) {
                    return StubServer.ok("discountAmount", coupon.get("discountAmount") == null ? 0 : coupon.get("discountAmount"));
                }
            }
            return StubServer.error("404", "优惠券不可用");
        });
        // the invoice choices (ReceiptActivity), by dictionary key: SoInvoiceType, SoInvoiceContentType
        server.register(API + "invoice/options.htm", r -> StubServer.ok("glDicViews",
                Backend.seedEntry(server, "shopOrderInvoiceOptions", r.param("cateKey"), new ArrayList<Object>())));
        server.register(API + "stock/query.htm", r -> {
            List<Object> stock = new ArrayList<Object>();
            for (String skuId : (r.param("skuIds") == null ? "" : r.param("skuIds")).split(",")) {
                stock.add(StubServer.map("id", skuId, "status", "on_sell"));
            }
            return StubServer.ok("saleSkuViews", stock);
        });
        server.register(API + "order/create.htm", r -> {
            String sid = sid(server, backend, r);
            if (backend.account(sid) == null) {
                return StubServer.error("401", "请先登录");
            }
            ShopBackend shop = ShopBackend.of(server);
            synchronized (shop) {
                Map<String, Object> cart = shop.cartEntity(server, r.param("cartId"));
                if (cart == null || ((List<?>) cart.get("cartItemViews")).isEmpty()) {
                    return StubServer.error("400", "购物车是空的");
                }
                Map<String, Object> address = shop.address(sid, r.param("addrId"));
                if (address == null) {
                    return StubServer.error("400", "请先选择收货地址");
                }
                synchronized (order) {
                    String soNo = String.format("SO%08d", ++order.lastSoNo);
                    List<Object> items = new ArrayList<Object>();
                    for (Object line : (List<?>) cart.get("cartItemViews")) {
                        Map<?, ?> item = (Map<?, ?>) line;
                        items.add(StubServer.map("id", soNo + "-" + items.size(), "prodSkuId", item.get("prodSkuId"), "name", item.get("name"),
                                "mainCloudPath", item.get("mainCloudPath"), "count", item.get("qty"),
                                "salesPrice", (Double) item.get("amount") / (Integer) item.get("qty"), "amount", item.get("amount"),
                                "saleSkuView", StubServer.map("id", item.get("prodSkuId"), "skuName", item.get("name"))));
                    }
                    Map<String, Object> so = StubServer.map("id", "so" + order.lastSoNo, "soId", "so" + order.lastSoNo, "soNo", soNo,
                            "payTypeId", r.param("payTypeId"), "payStatus", "unpaid", "soStatus", "awaiting_pay",
                            "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                            "subTotal", cart.get("total"), "shippingAmount", 0, "discountAmount", 0, "total", cart.get("total"),
                            "payableTotal", cart.get("total"), "payedTotal", 0, "prodQty", cart.get("qty"),
                            "soAddrView", StubServer.map("person", address.get("person"), "mobile", address.get("mobile"),
                                    "prName", address.get("prName"), "ciName", address.get("ciName"), "arName", address.get("arName"),
                                    "addr", address.get("addr"), "receType", r.param("receType")),
                            // the invoice as the order screen sends it: title, type label, content label
                            "soInvoiceView", StubServer.map("title", r.param("invoiceTitle"), "forType", r.param("invoiceForType"),
                                    "type", r.param("invoiceType")), "soPayViewList", new ArrayList<Object>(), "soItemView", items);
                    backend.shopOrders.computeIfAbsent(sid, k -> new ArrayList<Map<String, Object>>()).add(0, so);
                    shop.cart(r.param("cartId")).clear();
                    return StubServer.ok("soId", so.get("soId"), "soNo", soNo, "payTypeId", so.get("payTypeId"),
                            "payStatus", so.get("payStatus"), "createTime", so.get("createTime"), "total", so.get("total"));
                }
            }
        });
        // The payment services are not reached: the order stays unpaid.
        server.register(API + "pay/alipay.htm", r -> StubServer.ok());
        server.register(API + "pay/weixin.htm", r -> StubServer.ok());
        server.register(API + "orders.htm", r -> {
            String status = r.param("status") == null ? "" : r.param("status");
            List<Object> list = new ArrayList<Object>();
            synchronized (order) {
                for (Map<String, Object> so : backend.shopOrders.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>())) {
                    if (status.isEmpty() || Arrays.asList(status.split(",")).contains(so.get("soStatus"))) {
                        list.add(so);
                    }
                }
            }
            return StubServer.ok("soEntityViews", Backend.page(list, r));
        });
        server.register(API + "order/detail.htm", r -> {
            Map<String, Object> so = backend.shopOrder(r.param("soNo"));
            return so == null ? StubServer.error("404", "订单不存在")
                    : StubServer.ok("soNo", so.get("soNo"), "total", so.get("total"), "createTimeStr", so.get("createTime"),
                            "payTypeId", so.get("payTypeId"), "subject", ((Map<?, ?>) ((List<?>) so.get("soItemView")).get(0)).get("name"),
                            "payTotal", so.get("payedTotal"), "soEntityView", so);
        });
        // The member cancels an unpaid order, or confirms the receipt of a paid order that has been shipped.
        server.register(API + "order/operate.htm", r -> {
            synchronized (backend) {
                Map<String, Object> so = backend.shopOrder(r.param("soNo"));
                List<Map<String, Object>> own = backend.shopOrders.get(Backend.sid(r));
                if (so == null || own == null || !own.contains(so)) {
                    return StubServer.error("404", "订单不存在");
                }
                if ("cancel".equals(r.param("operate")) && "awaiting_pay".equals(so.get("soStatus"))) {
                    so.put("soStatus", "cancel");
                } else if ("receive".equals(r.param("operate")) && so.get("soShipBillViews") != null
                        && Arrays.asList("paid_up", "processing").contains(so.get("soStatus"))) {
                    so.put("soStatus", "done");
                } else {
                    return StubServer.error("400", "该订单现在不能这样处理");
                }
                return StubServer.ok();
            }
        });
        server.register(API + "coupons.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            return StubServer.ok("couponEntityViews", Backend.page(coupons(server, backend, account), r));
        });
        server.register(API + "cashes.htm", r -> {
            if (backend.account(Backend.sid(r)) == null) {
                return StubServer.error("401", "请先登录");
            }
            List<Object> cashes = new ArrayList<Object>();
            for (Object cash : Backend.seedList(server, "shopOrderCashes")) {
                if (r.param("status") == null || r.param("status").isEmpty() || r.param("status").equals(((Map<?, ?>) cash).get("status"))) {
                    cashes.add(cash);
                }
            }
            return StubServer.ok("cashEntityViews", cashes);
        });
        server.register(API + "checkInRecords.htm", r -> {
            List<Object> records = new ArrayList<Object>();
            synchronized (order) {
                for (String day : order.checkIns.getOrDefault(Backend.sid(r), new ArrayList<String>())) {
                    if (r.param("day") == null || day.startsWith(r.param("day"))) {
                        records.add(StubServer.map("day", day));
                    }
                }
            }
            return StubServer.ok("meCheckInViews", records);
        });
        server.register(API + "checkIn.htm", r -> {
            if (backend.account(Backend.sid(r)) == null) {
                return StubServer.error("401", "请先登录");
            }
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            synchronized (order) {
                List<String> days = order.checkIns.computeIfAbsent(Backend.sid(r), k -> new ArrayList<String>());
                if (days.contains(today)) {
                    return StubServer.error("400", "今天已签到");
                }
                days.add(0, today);
                order.points.computeIfAbsent(Backend.sid(r), k -> new ArrayList<Map<String, Object>>()).add(0,
                        StubServer.map("pointCount", CHECK_IN_POINTS, "reason", "签到",
                                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            }
            return StubServer.ok("pointCount", CHECK_IN_POINTS);
        });
        server.register(API + "points.htm", r -> {
            synchronized (order) {
                return StubServer.ok("mePointHiViews",
                        Backend.page(new ArrayList<Object>(order.points.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>())), r));
            }
        });
        server.register(API + "member/userInfo.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            int usable = 0;
            synchronized (order) {
                for (Map<String, Object> point : order.points.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>())) {
                    usable += (Integer) point.get("pointCount");
                }
            }
            Map<String, Object> member = new java.util.LinkedHashMap<String, Object>(account.member);
            member.put("meEntityView", StubServer.map("pointUsable", usable, "pointTotal", usable));
            return StubServer.ok("userId", account.member.get("userId"), "memberView", member);
        });
        server.register(API + "member/levels.htm", r -> StubServer.ok("meLevelViews", Backend.seedList(server, "shopOrderMemberLevels")));
        server.register(API + "member/file.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            // Growth is the amount of the member's paid orders.
            int upgCount = 0;
            synchronized (order) {
                for (Map<String, Object> so : backend.shopOrders.getOrDefault(Backend.sid(r), new ArrayList<Map<String, Object>>())) {
                    if ("paid_off".equals(so.get("payStatus"))) {
                        upgCount += ((Number) so.get("total")).intValue();
                    }
                }
            }
            List<Object> levels = Backend.seedList(server, "shopOrderMemberLevels");
            int current = 0;
            for (int i = 0; i < levels.size(); i++) {
                if (((Number) ((Map<?, ?>) levels.get(i)).get("upgGte")).intValue() <= upgCount) {
                    current = i;
                }
            }
            Map<?, ?> next = (Map<?, ?>) levels.get(Math.min(current + 1, levels.size() - 1));
            Map<String, Object> member = new java.util.LinkedHashMap<String, Object>(account.member);
            member.put("meEntityView", StubServer.map("upgCount", upgCount));
            return StubServer.ok("userId", account.member.get("userId"), "memberView", member,
                    "curLevelName", ((Map<?, ?>) levels.get(current)).get("name"), "nextLevelName", next.get("name"),
                    "nextLevelUpgCount", Math.max(0, ((Number) next.get("upgGte")).intValue() - upgCount));
        });
        server.register(API + "order/query.htm", r -> {
            Map<String, Object> so = backend.shopOrder(r.param("soNo"));
            return so == null ? StubServer.error("404", "订单不存在") : StubServer.ok("soStatus", so.get("soStatus"), "payStatus", so.get("payStatus"));
        });
        server.register(API + "pay/status.htm", r -> {
            Map<String, Object> so = backend.shopOrder(r.param("soNo"));
            return so == null ? StubServer.error("404", "订单不存在") : StubServer.ok("payStatus", so.get("payStatus"));
        });
    }
}
