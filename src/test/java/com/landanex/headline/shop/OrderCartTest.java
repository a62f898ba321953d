package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.ShopRefundBackend;
import com.landanex.headline.server.ShopReviewBackend;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.ui.mall.address.AddressActivity;
import com.landanex.shop.ui.mall.address.MyAddressActivity;
import com.landanex.shop.ui.usercentre.FavourableActivity;
import com.landanex.shop.ui.usercentre.MemberLevelActivity;
import com.landanex.shop.ui.usercentre.RegisterPointActivity;
import com.landanex.shop.ui.usercentre.order.MyOrderActivity;
import com.landanex.shop.ui.usercentre.order.OrderInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderCartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The order list of this tab of my orders (0 all, 1 cancelled, 2 done), once it shows an order. */
    private static ListView tab(Activity orders, int tab) {
        orders.findViewById(new int[] {R.id.statusOrdering, R.id.statusHadCancel, R.id.statusHadGetted}[tab]).performClick();
        ListView list = (ListView) ((MyOrderActivity) orders).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView().findViewById(R.id.order_list);
        TestSupport.runUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void theCartSettledWithANewAddressAndAnInvoiceBecomesAnUnpaidOrder() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000061", "secret1");
        Activity cart = ReviewOrderSteps.cartWith("sku1003", "电热水壶");
        ListView lines = (ListView) cart.findViewById(R.id.cart_list);
        lines.getChildAt(0).findViewById(R.id.cart_line_plus).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(cart, "×2"));
        assertTrue(TestSupport.shows(cart, "合计：¥258.00"));

        cart.findViewById(R.id.cart_settle_button).performClick();
        Intent settle = TestSupport.nextIntent();
        assertEquals(OrderInfoActivity.class.getName(), settle.getComponent().getClassName());
        Activity orderInfo = TestSupport.start(settle);
        Dialog loadingPayTypes = ShadowDialog.getLatestDialog();
        TestSupport.runUntil(() -> !loadingPayTypes.isShowing());
        orderInfo.findViewById(R.id.addressTitle).performClick();
        Intent pickAddress = TestSupport.nextIntent();
        assertEquals(AddressActivity.class.getName(), pickAddress.getComponent().getClassName());
        Activity addresses = TestSupport.start(pickAddress);
        addresses.findViewById(R.id.btaddAddress).performClick();
        Intent addAddress = TestSupport.nextIntent();
        assertEquals(MyAddressActivity.class.getName(), addAddress.getComponent().getClassName());

        Activity form = TestSupport.start(addAddress);
        ((EditText) form.findViewById(R.id.nameEdit)).setText("王小明");
        ((EditText) form.findViewById(R.id.phoneEdit)).setText("13912345678");
        ((EditText) form.findViewById(R.id.detialEdit)).setText("天河路1号");
        form.findViewById(R.id.regionLayout).performClick();
        ReviewOrderSteps.pickFirst();
        ReviewOrderSteps.pickFirst();
        ReviewOrderSteps.pickFirst();
        form.findViewById(R.id.btn_ok).performClick();
        TestSupport.runUntil(form::isFinishing);

        shadowOf(addresses).receiveResult(addAddress, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestSupport.runUntil(addresses::isFinishing);
        shadowOf(orderInfo).receiveResult(pickAddress, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(TestSupport.shows(orderInfo, "王小明"));

        // an invoice: the second type, the first content and a title
        orderInfo.findViewById(R.id.receiptLayout).performClick();
        Intent pickReceipt = TestSupport.nextIntent();
        Activity receipt = TestSupport.start(pickReceipt);
        GridView types = receipt.findViewById(R.id.gv_receipt_type);
        GridView contents = receipt.findViewById(R.id.gv_receipt_content);
        TestSupport.runUntil(() -> types.getAdapter() != null && contents.getAdapter() != null);
        types.performItemClick(null, 1, 1);
        contents.performItemClick(null, 0, 0);
        ((EditText) receipt.findViewById(R.id.content)).setText("小明商行");
        receipt.findViewById(R.id.confirm).performClick();
        shadowOf(orderInfo).receiveResult(pickReceipt, Activity.RESULT_OK, shadowOf(receipt).getResultIntent());

        orderInfo.findViewById(R.id.iv_settle_ico_alipay).performClick();
        orderInfo.findViewById(R.id.btn_pay_order).performClick();
        TestSupport.runUntil(() -> "订单生成成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("addr1", server.lastRequest("/shop/app/v1/order/create.htm").param("addrId"));

        Activity orders = TestSupport.start(new Intent(context, MyOrderActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(orders, context.getString(R.string.order_status_awaiting_pay)));
        assertTrue(TestSupport.shows(orders, "¥258.00"));
        ListView list = ReviewOrderSteps.listWithOrders(orders.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = TestSupport.nextIntent();
        assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        Activity order = TestSupport.start(detail);
        TestSupport.runUntil(() -> TestSupport.shows(order, "等待支付中"));
        assertTrue(TestSupport.shows(order, "王小明"));
        assertTrue(TestSupport.shows(order, "发票抬头：小明商行"));

        server.clearRequests();
        order.findViewById(R.id.btn_pay_order).performClick();
        TestSupport.runUntil(() -> server.lastRequest("/shop/app/v1/pay/alipay.htm") != null);
        assertEquals(detail.getStringExtra("soNo"), server.lastRequest("/shop/app/v1/pay/alipay.htm").param("soNo"));
        Activity again = TestSupport.start(detail);
        TestSupport.runUntil(() -> TestSupport.shows(again, "等待支付中"));
    }

    @Test
    public void anUnpaidOrderCancelledIsInTheCancelledTabWithItsRebuy() {
        ReviewOrderSteps.placeOrder("13800000068", "sku1003", "电热水壶");
        Activity orders = TestSupport.start(new Intent(context, MyOrderActivity.class));
        View cancel = tab(orders, 0).getChildAt(0).findViewById(R.id.order_cancel_button);
        assertTrue(cancel.isShown());
        cancel.performClick();
        TestSupport.runUntil(() -> TestSupport.shows(orders, context.getString(R.string.order_status_cancel)));

        ListView cancelled = tab(orders, 1);
        cancelled.performItemClick(cancelled.getChildAt(0), 0, 0);
        Activity order = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(order, "订单已取消"));
        assertTrue(order.findViewById(R.id.reBuy).isShown());
    }

    @Test
    public void aShippedOrderReceivedIsInTheDoneTab() {
        StubServer server = TestSupport.server();
        ReviewOrderSteps.placeOrder("13800000069", "sku1003", "电热水壶");
        String soNo = ReviewOrderSteps.soNo(ReviewOrderSteps.firstOrderRow());
        ShopRefundBackend.paid(server, soNo);
        ShopReviewBackend.ship(server, soNo, "顺丰速运", "SF1000000002");
        Activity orders = TestSupport.start(new Intent(context, MyOrderActivity.class));
        View receive = tab(orders, 0).getChildAt(0).findViewById(R.id.order_receive_button);
        assertTrue(receive.isShown());
        receive.performClick();
        TestSupport.runUntil(() -> TestSupport.shows(orders, context.getString(R.string.order_status_done)));

        assertEquals(soNo, ReviewOrderSteps.soNo(tab(orders, 2).getChildAt(0)));
    }

    /** Logs in and settles a cart with the kettle: the order screen, once its pay types are answered. */
    private static Activity settledCart(String loginName) {
        TestSupport.login(loginName, "secret1");
        ReviewOrderSteps.cartWith("sku1003", "电热水壶").findViewById(R.id.cart_settle_button).performClick();
        Activity orderInfo = TestSupport.start(TestSupport.nextIntent());
        Dialog loadingPayTypes = ShadowDialog.getLatestDialog();
        TestSupport.runUntil(() -> !loadingPayTypes.isShowing());
        return orderInfo;
    }

    /** Taps the coupon row of the order screen once its coupons are answered: the list of the picker it opens. */
    private static ListView couponPicker(Activity orderInfo) {
        TestSupport.runUntil(() -> TestSupport.shows(orderInfo, "1张可用"));
        orderInfo.findViewById(R.id.couponCheckBoxLayout).performClick();
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theCouponPickerOffersTheUsableCoupon() {
        TestSupport.server();
        ListView coupons = couponPicker(settledCart("13800000070"));
        assertEquals(1, coupons.getAdapter().getCount());
        assertEquals("满300减30优惠券", ((Map<?, ?>) coupons.getAdapter().getItem(0)).get("name"));
    }

    @Test
    public void aPickedCouponTakesItsDiscountOffTheOrder() {
        TestSupport.server();
        Activity orderInfo = settledCart("13800000071");
        couponPicker(orderInfo).performItemClick(null, 0, 0);
        TestSupport.runUntil(() -> TestSupport.shows(orderInfo, "¥99.0"));
        assertTrue(TestSupport.shows(orderInfo, "- ¥30.0"));
    }

    @Test
    public void payingWithWeChatMissingLeavesTheOrderUncreated() {
        StubServer server = TestSupport.server();
        Activity orderInfo = settledCart("13800000062");
        server.clearRequests();
        orderInfo.findViewById(R.id.btn_pay_order).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/shop/app/v1/order/create.htm"));
    }

    @Test
    public void withoutAnAddressNoOrderIsCreated() {
        StubServer server = TestSupport.server();
        Activity orderInfo = settledCart("13800000063");
        server.clearRequests();
        orderInfo.findViewById(R.id.iv_settle_ico_alipay).performClick();
        orderInfo.findViewById(R.id.btn_pay_order).performClick();
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/shop/app/v1/order/create.htm"));
    }

    @Test
    public void aCheckInEarnsPointsOnceADay() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000064", "secret1");
        Activity points = TestSupport.start(new Intent(context, RegisterPointActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(points, "5"));
        assertEquals("POST", server.lastRequest("/shop/app/v1/checkIn.htm").method);

        server.clearRequests();
        Activity again = TestSupport.start(new Intent(context, RegisterPointActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(again, "5"));
        assertNull(server.lastRequest("/shop/app/v1/checkIn.htm"));
    }

    @Test
    public void theCouponsListTheUsableCouponsAndCashButNotTheExpired() {
        TestSupport.server();
        TestSupport.login("13800000065", "secret1");
        Activity coupons = TestSupport.start(new Intent(context, FavourableActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(coupons, "满300减30优惠券") && TestSupport.shows(coupons, "20元现金券"));
        assertFalse(TestSupport.shows(coupons, "新人9折券"));
    }

    @Test
    public void aNewMemberSeesTheFirstLevelAndWhatTheNextNeeds() {
        TestSupport.server();
        TestSupport.login("13800000066", "secret1");
        Activity level = TestSupport.start(new Intent(context, MemberLevelActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(level, "注册会员"));
        assertTrue(TestSupport.shows(level, String.format(context.getString(R.string.level_count), 100, "铜牌会员")));
    }

    @Test
    public void anAddressWithAMobileNumberStartingWith17IsSaved() {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000067", "secret1");
        Activity form = TestSupport.start(new Intent(context, MyAddressActivity.class));
        ((EditText) form.findViewById(R.id.nameEdit)).setText("王小明");
        ((EditText) form.findViewById(R.id.phoneEdit)).setText("17712345678");
        ((EditText) form.findViewById(R.id.detialEdit)).setText("天河路1号");
        form.findViewById(R.id.regionLayout).performClick();
        for (int i = 0; i < 3; i++) {
            ReviewOrderSteps.pickFirst();
        }
        form.findViewById(R.id.btn_ok).performClick();
        TestSupport.runUntil(form::isFinishing);
        assertEquals("17712345678", server.lastRequest("/shop/app/v1/addresses.htm").param("mobile"));
    }

    @Test
    public void aDeletedLineLeavesTheCartEmpty() {
        TestSupport.server();
        Activity cart = ReviewOrderSteps.cartWith("sku1003", "电热水壶");
        ((ListView) cart.findViewById(R.id.cart_list)).getChildAt(0).findViewById(R.id.cart_line_delete).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(cart, "购物车是空的"));
        assertTrue(TestSupport.shows(cart, "合计：¥0.00"));
    }
}
