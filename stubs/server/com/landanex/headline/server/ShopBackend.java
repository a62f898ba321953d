// Backend stand-in, the shop: goods lists and detail, categories, banners, life services, cookbook, regions, counts, favourites, searches, carts, feedback and addresses: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ShopBackend {

    private static final String API = "/shop/app/v1/";

    /** Favourite sku ids by sid, in the order they were added. */
    private final Map<String, LinkedHashSet<String>> favorites = new HashMap<String, LinkedHashSet<String>>();
    /** How often each keyword was searched. */
    private final Map<String, Integer> keywordCounts = new LinkedHashMap<String, Integer>();
    /** Search history by sid ("" when not logged in), the latest last. */
    private final Map<String, List<String>> searchRecords = new HashMap<String, List<String>>();
    /** Carts by id: quantity by sku id. */
    private final Map<String, Map<String, Integer>> carts = new HashMap<String, Map<String, Integer>>();

    /** Feedback by sid (or vid when not logged in), the latest first. */
    private final Map<String, List<Object>> feedbacks = new HashMap<String, List<Object>>();

    /** Delivery addresses by sid, in the order they were added. */
    private final Map<String, List<Map<String, Object>>> addresses = new HashMap<String, List<Map<String, Object>>>();

    /** The shop part of each server, read by the order endpoints. */
    private static final Map<StubServer, ShopBackend> byServer = new java.util.WeakHashMap<StubServer, ShopBackend>();

    private ShopBackend() {
    }

    static synchronized ShopBackend of(StubServer server) {
        return byServer.get(server);
    }

    /** The quantities by sku id of the cart, null when there is none. */
    synchronized Map<String, Integer> cart(String cartId) {
        return cartId == null ? null : carts.get(cartId);
    }

    /** The cart as the app reads it (cartEntityView), null when there is none. */
    synchronized Map<String, Object> cartEntity(StubServer server, String cartId) {
        return cart(cartId) == null ? null : cartView(server, cartId);
    }

    /** The delivery address of the member (sid) with the id, null when there is none. */
    synchronized Map<String, Object> address(String sid, String id) {
        for (Map<String, Object> kept : addresses.getOrDefault(sid, new ArrayList<Map<String, Object>>())) {
            if (kept.get("id").equals(id)) {
                return kept;
            }
        }
        return null;
    }

    static void register(StubServer server, Backend backend) {
        final ShopBackend shop = new ShopBackend();
        synchronized (ShopBackend.class) {
            byServer.put(server, shop);
        }
        // The site's settings (ConfigManager): none are seeded, so the app keeps its defaults (no shipping fee, no point cash line).
        server.register(API + "config.htm", r -> StubServer.ok("configMap", new HashMap<String, Object>()));
        server.register(API + "classify/menus.htm", r -> StubServer.ok("mallMenus", Backend.seedList(server, "shopMenus")));
        server.register(API + "saleEntities.htm", r -> StubServer.ok("saleEntityBriefViews", shop.saleEntities(server, r)));
        server.register(API + "goods/detail.htm", r -> {
            Map<String, Object> goods = goods(server, r.param("skuId"));
            return goods == null ? StubServer.error("404", "商品不存在") : StubServer.ok("saleSkuView", shop.skuView(goods));
        });
        server.register(API + "favorite/add.htm", r -> {
            if (backend.account(Backend.sid(r)) == null) {
                return StubServer.error("401", "请先登录");
            }
            if (goods(server, r.param("skuId")) == null) {
                return StubServer.error("404", "商品不存在");
            }
            synchronized (shop) {
                shop.favorites(Backend.sid(r)).add(r.param("skuId"));
            }
            return StubServer.ok();
        });
        server.register(API + "favorites.htm", r -> {
            List<Object> list = new ArrayList<Object>();
            synchronized (shop) {
                for (String skuId : shop.favorites(Backend.sid(r))) {
                    list.add(summary(goods(server, skuId)));
                }
            }
            return StubServer.ok("favoriteViews", list);
        });
        server.register(API + "favorite/delete.htm", r -> {
            synchronized (shop) {
                shop.favorites(Backend.sid(r)).removeAll(Arrays.asList(r.param("skuIds").split(",")));
            }
            return StubServer.ok();
        });
        server.register(API + "search/keywords.htm", r -> {
            List<Map.Entry<String, Integer>> entries;
            synchronized (shop) {
                entries = new ArrayList<Map.Entry<String, Integer>>(shop.keywordCounts.entrySet());
            }
            entries.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> keywords = new ArrayList<Object>();
            for (Map.Entry<String, Integer> entry : entries) {
                keywords.add(StubServer.map("keyword", entry.getKey(), "searchCount", entry.getValue()));
            }
            return StubServer.ok("keywordViews", Backend.page(keywords, r));
        });
        server.register(API + "search/keyword.htm", r -> {
            synchronized (shop) {
                shop.keywordCounts.merge(r.param("keyword"), 1, Integer::sum);
            }
            return StubServer.ok();
        });
        server.register(API + "search/record.htm", r -> {
            synchronized (shop) {
                List<String> records = shop.searchRecords.computeIfAbsent(Backend.sid(r), k -> new ArrayList<String>());
                records.remove(r.param("keyword"));
                records.add(r.param("keyword"));
            }
            return StubServer.ok();
        });
        server.register(API + "cart/add.htm", r -> {
            if (goods(server, r.param("prodSkuId")) == null) {
                return StubServer.error("404", "商品不存在");
            }
            synchronized (shop) {
                String cartId = r.param("cartId");
                if (cartId == null || !shop.carts.containsKey(cartId)) {
                    cartId = UUID.randomUUID().toString();
                    shop.carts.put(cartId, new LinkedHashMap<String, Integer>());
                }
                shop.carts.get(cartId).merge(r.param("prodSkuId"), Integer.parseInt(r.param("qty")), Integer::sum);
                return StubServer.ok("cartEntityView", shop.cartView(server, cartId));
            }
        });
        server.register(API + "cookbooks.htm", r -> StubServer.ok("cookbookViews", Backend.seedList(server, "shopCookbooks")));
        server.register(API + "feedbacks.htm", r -> {
            String user = Backend.sid(r).isEmpty() ? "vid:" + r.param("vid") : Backend.sid(r);
            synchronized (shop) {
                List<Object> list = shop.feedbacks.computeIfAbsent(user, k -> new ArrayList<Object>());
                if ("POST".equals(r.method)) {
                    String imgs = r.param("imgs");
                    list.add(0, StubServer.map("type", r.param("type"), "content", r.param("content"),
                            "contectMethod", r.param("contectMethod"), "status", "new", "createTime",
                            new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
                            "imgs", imgs == null || imgs.isEmpty() ? new ArrayList<Object>() : Arrays.asList(imgs.split(","))));
                    return StubServer.ok("success", true);
                }
                return StubServer.ok("success", true, "data", Backend.page(list, r));
            }
        });
        server.register(API + "home/banners.htm",
                r -> StubServer.ok("adEntityViews", StubServer.map("shop_home_banner", Backend.seedList(server, "shopBanners"))));
        server.register(API + "cart/items.htm", r -> {
            synchronized (shop) {
                return shop.carts.containsKey(r.param("cartId")) ? StubServer.ok("cartEntityView", shop.cartView(server, r.param("cartId")))
                        : StubServer.error("404", "购物车不存在");
            }
        });
        server.register(API + "member/counts.htm", r -> {
            synchronized (shop) {
                Map<String, Integer> cart = shop.carts.get(r.param("cartId"));
                int cartQty = 0;
                for (int qty : cart == null ? new ArrayList<Integer>() : cart.values()) {
                    cartQty += qty;
                }
                return StubServer.ok("counts", StubServer.map("favoriteCount", shop.favorites(Backend.sid(r)).size(), "cartQty", cartQty));
            }
        });
        server.register(API + "regions.htm", r -> {
            List<Object> regions = new ArrayList<Object>();
            for (Object region : Backend.seedList(server, "shopRegions")) {
                if (((Map<?, ?>) region).get("parentId").equals(r.param("parentId") == null ? "" : r.param("parentId"))) {
                    regions.add(region);
                }
            }
            return StubServer.ok("regionViews", regions);
        });
        server.register(API + "addresses.htm", r -> {
            if (backend.account(Backend.sid(r)) == null) {
                return StubServer.error("401", "请先登录");
            }
            synchronized (shop) {
                List<Map<String, Object>> list = shop.addresses.computeIfAbsent(Backend.sid(r), k -> new ArrayList<Map<String, Object>>());
                if ("POST".equals(r.method)) {
                    Map<String, Object> address = null;
                    for (Map<String, Object> kept : list) {
                        if (kept.get("id").equals(r.param("id"))) {
                            address = kept;
                        }
                    }
                    if (address == null) {
                        address = StubServer.map("id", "addr" + (list.size() + 1), "isDefault", list.isEmpty() ? "Y" : "N");
                        list.add(address);
                    }
                    for (String field : new String[] {"person", "mobile", "prName", "prRid", "ciName", "ciRid", "arName", "arRid", "addr"}) {
                        address.put(field, r.param(field));
                    }
                    return StubServer.ok("addrView", address);
                }
                return StubServer.ok("addrViews", new ArrayList<Object>(list));
            }
        });
        server.register(API + "lifeService.htm", r -> StubServer.ok("urlMap", server.seed("shopLifeServices")));
    }

    /** The goods of the category cid1 (all when empty) whose name holds the keywords, in the ordering asked, one page. */
    private List<Object> saleEntities(StubServer server, StubServer.Request r) {
        String cid1 = r.param("cid1");
        String keywords = r.param("keywords");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Object item : Backend.seedList(server, "shopGoods")) {
            Map<String, Object> goods = (Map<String, Object>) item;
            if ((cid1 == null || cid1.isEmpty() || cid1.equals(goods.get("cateKey")))
                    && (keywords == null || keywords.isEmpty() || ((String) goods.get("name")).contains(keywords))) {
                found.add(goods);
            }
        }
        String ordering = r.param("ordering") == null ? "" : r.param("ordering");
        String field = ordering.startsWith("price") ? "price" : ordering.startsWith("saleQty") ? "saleQty" : "time";
        Comparator<Map<String, Object>> order = (a, b) -> ((Comparable<Object>) a.get(field)).compareTo(b.get(field));
        found.sort(order.reversed());
        List<Object> summaries = new ArrayList<Object>();
        for (Map<String, Object> goods : found) {
            summaries.add(summary(goods));
        }
        int pageSize = Backend.intParam(r, "pageSize", 20);
        int from = Math.min(summaries.size(), (Backend.intParam(r, "pageNo", 1) - 1) * pageSize);
        return new ArrayList<Object>(summaries.subList(from, Math.min(summaries.size(), from + pageSize)));
    }

    private LinkedHashSet<String> favorites(String sid) {
        return favorites.computeIfAbsent(sid, k -> new LinkedHashSet<String>());
    }

    private Map<String, Object> skuView(Map<String, Object> goods) {
        int favQty = 0;
        synchronized (this) {
            for (LinkedHashSet<String> skus : favorites.values()) {
                favQty += skus.contains(goods.get("id")) ? 1 : 0;
            }
        }
        List<Object> medias = new ArrayList<Object>();
        for (Object url : (List<?>) goods.get("medias")) {
            medias.add(StubServer.map("cloudPath", url));
        }
        return StubServer.map("id", goods.get("id"), "saleProdId", goods.get("saleId"), "skuName", goods.get("name"),
                "skuSpec", goods.get("skuSpec"), "salesPrice", goods.get("price"), "listPrice", goods.get("listPrice"),
                "saleQty", goods.get("saleQty"), "favQty", favQty, "mainMediaView", medias.get(0), "mediaViews", medias);
    }

    private Map<String, Object> cartView(StubServer server, String cartId) {
        int qty = 0;
        double total = 0;
        List<Object> items = new ArrayList<Object>();
        for (Map.Entry<String, Integer> line : carts.get(cartId).entrySet()) {
            Map<String, Object> goods = goods(server, line.getKey());
            double amount = (Double) goods.get("price") * line.getValue();
            qty += line.getValue();
            total += amount;
            items.add(StubServer.map("id", cartId + "-" + line.getKey(), "prodSkuId", line.getKey(), "prodId", goods.get("saleId"),
                    "name", goods.get("name"), "mainCloudPath", goods.get("mainCloudPath"), "qty", line.getValue(), "amount", amount));
        }
        return StubServer.map("id", cartId, "qty", qty, "total", total, "cashDeduct", 0, "cartItemViews", items);
    }

    private static Map<String, Object> summary(Map<String, Object> goods) {
        return StubServer.map("id", goods.get("id"), "saleId", goods.get("saleId"), "name", goods.get("name"),
                "mainCloudPath", goods.get("mainCloudPath"), "price", goods.get("price"), "listPrice", goods.get("listPrice"),
                "saleQty", goods.get("saleQty"));
    }

    private static Map<String, Object> goods(StubServer server, String skuId) {
        for (Object item : Backend.seedList(server, "shopGoods")) {
            if (((Map<?, ?>) item).get("id").equals(skuId)) {
                return (Map<String, Object>) item;
            }
        }
        return null;
    }
}
