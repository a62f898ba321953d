// Backend stand-in, the shop's order follow-ups: logistics, reviews, services and bills: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ShopReviewBackend {

    private static final String API = "/shop/app/v1/";

    private ShopReviewBackend() {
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
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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

    static void register(StubServer server, Backend backend) {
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
