// Backend stand-in, the shop's campaigns: the campaign pages' HTML, the free-buy, activity and free-product checks, bookings and their options: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopCampaignBackend {

    private static final String API = "/shop/app/v1/";

    /** Bookings by booking definition id: the mobile numbers booked, in order. */
    private final Map<String, List<String>> bookings = new HashMap<String, List<String>>();

    private ShopCampaignBackend() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The seeded booking definition with this id (the current one, the first, when id is null), with the server's time. */
    private static Map<String, Object> bookingDef(StubServer server, String id) {
        for (Object item : Backend.seedList(server, "campaignBookings")) {
            Map<String, Object> def = (Map<String, Object>) item;
            if (id == null || id.equals(def.get("id"))) {
                Map<String, Object> view = new LinkedHashMap<String, Object>(def);
                view.remove("skus");
                view.remove("options");
                view.put("systemTime", now());
                return view;
            }
        }
        return null;
    }

    /** Whether the booking window of the definition is open now. */
    private static boolean bookingOpen(Map<String, Object> def) {
        String now = now();
        return now.compareTo((String) def.get("appointDefStartTime")) > 0 && now.compareTo((String) def.get("appointDefEndTime")) < 0;
    }

    static void register(StubServer server, Backend backend) {
        final ShopCampaignBackend campaign = new ShopCampaignBackend();
        // Booking: the current definition, its banner and how many have booked each definition.
        server.register(API + "booking/home.htm", r -> {
            List<Object> rushes = new ArrayList<Object>();
            for (Object item : Backend.seedList(server, "campaignBookings")) {
                Map<?, ?> def = (Map<?, ?>) item;
                synchronized (campaign) {
                    List<String> booked = campaign.bookings.get(def.get("id"));
                    rushes.add(StubServer.map("id", def.get("id"), "name", def.get("name"), "img", def.get("img"),
                            "count", booked == null ? 0 : booked.size()));
                }
            }
            return StubServer.ok("appointDefView", bookingDef(server, null), "rushCollectViews", rushes);
        });
        server.register(API + "appoint/detail.htm", r -> {
            Map<?, ?> def = (Map<?, ?>) Backend.seedList(server, "campaignBookings").get(0);
            return StubServer.ok("appointDefView", bookingDef(server, (String) def.get("id")), "appointDefSkuViews", def.get("skus"));
        });
        server.register(API + "appoint/check.htm", r -> {
            Map<String, Object> def = bookingDef(server, r.param("defId"));
            if (def == null || !def.get("productId").equals(r.param("productId"))) {
                return StubServer.error("404", "预约活动不存在");
            }
            return bookingOpen(def) ? StubServer.ok() : StubServer.error("201", "不在预约时间内");
        });
        server.register(API + "appoint/options.htm", r -> {
            for (Object item : Backend.seedList(server, "campaignBookings")) {
                if (((Map<?, ?>) item).get("id").equals(r.param("appointDefId"))) {
                    return StubServer.ok("appointOptViews", ((Map<?, ?>) item).get("options"));
                }
            }
            return StubServer.error("404", "预约活动不存在");
        });
        // A booking with options and a delivery address: a choice of each option, one per mobile number and definition.
        server.register(API + "booking/commit.htm", r -> {
            Map<String, Object> def = bookingDef(server, r.param("defId"));
            if (def == null) {
                return StubServer.error("404", "预约活动不存在");
            }
            if (!bookingOpen(def)) {
                return StubServer.error("201", "不在预约时间内");
            }
            List<String> chosen = r.param("optIds") == null || r.param("optIds").isEmpty() ? new ArrayList<String>()
                    : java.util.Arrays.asList(r.param("optIds").split(","));
            java.util.Set<Object> optNames = new java.util.HashSet<Object>();
            java.util.Set<Object> allNames = new java.util.HashSet<Object>();
            for (Object item : Backend.seedList(server, "campaignBookings")) {
                if (((Map<?, ?>) item).get("id").equals(r.param("defId"))) {
                    for (Object option : (List<?>) ((Map<?, ?>) item).get("options")) {
                        allNames.add(((Map<?, ?>) option).get("optName"));
                        if (chosen.contains(((Map<?, ?>) option).get("id"))) {
                            optNames.add(((Map<?, ?>) option).get("optName"));
                        }
                    }
                }
            }
            if (!optNames.equals(allNames) || chosen.size() != allNames.size()) {
                return StubServer.error("400", "请选择预约选项");
            }
            synchronized (campaign) {
                List<String> booked = campaign.bookings.computeIfAbsent(r.param("defId"), k -> new ArrayList<String>());
                if (booked.contains(r.param("mobile"))) {
                    return StubServer.error("203", "该手机号已预约");
                }
                booked.add(r.param("mobile"));
            }
            return StubServer.ok();
        });
        // A booking by mobile number: one per number and definition, in the booking window.
        server.register(API + "appoint/mobile.htm", r -> {
            Map<String, Object> def = bookingDef(server, r.param("defId"));
            if (def == null) {
                return StubServer.error("404", "预约活动不存在");
            }
            if (!bookingOpen(def)) {
                return StubServer.error("201", "不在预约时间内");
            }
            synchronized (campaign) {
                List<String> booked = campaign.bookings.computeIfAbsent(r.param("defId"), k -> new ArrayList<String>());
                if (booked.contains(r.param("mobile"))) {
                    return StubServer.error("203", "该手机号已预约");
                }
                booked.add(r.param("mobile"));
            }
            return StubServer.ok();
        });
        // The campaigns' web pages (free buy, guides), seeded HTML by file name.
        server.register("/wap/campaign/*", r -> {
            Object html = ((Map<?, ?>) server.seed("campaignPages")).get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return html == null ? new StubServer.Reply(404, "text/html; charset=UTF-8", new byte[0])
                    : new StubServer.Reply("text/html; charset=UTF-8", ((String) html).getBytes(StandardCharsets.UTF_8));
        });
        // A free-buy product (the free-buy, campaign and guide pages ask alike): 201 when its campaign has not started, 202 when none is left, else 200.
        StubServer.Handler freeBuyCheck = r -> {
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
        };
        server.register(API + "freeBuy/check.htm", freeBuyCheck);
        server.register(API + "activity/check.htm", freeBuyCheck);
        server.register(API + "freeProd/check.htm", freeBuyCheck);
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
