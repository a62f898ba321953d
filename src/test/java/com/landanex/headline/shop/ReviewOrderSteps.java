package com.landanex.headline.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.usercentre.CartOrderListActivity;
import com.landanex.shop.ui.usercentre.order.MyOrderActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the logistics, review and after-sales tests do first: a member buys goods through the app, and opens the order list. */
final class ReviewOrderSteps {

    private ReviewOrderSteps() {
    }

    /**
     * Logs in, adds the goods to the cart from its detail screen, settles with a new address and pays by
     * Alipay: the order is created, unpaid.
     */
    static void placeOrder(String loginName, String skuId, String goodsName) {
        TestSupport.server();
        TestSupport.login(loginName, "secret1");
        cartWith(skuId, goodsName).findViewById(R.id.cart_settle_button).performClick();
        Activity orderInfo = TestSupport.next();
        TestSupport.runUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // pay types answered
        orderInfo.findViewById(R.id.addressTitle).performClick();
        Intent pickAddress = TestSupport.nextIntent();
        Activity addresses = TestSupport.start(pickAddress);
        addresses.findViewById(R.id.btaddAddress).performClick();
        Intent addAddress = TestSupport.nextIntent();
        Activity form = TestSupport.start(addAddress);
        ((EditText) form.findViewById(R.id.nameEdit)).setText("王小明");
        ((EditText) form.findViewById(R.id.phoneEdit)).setText("13912345678");
        ((EditText) form.findViewById(R.id.detialEdit)).setText("天河路1号");
        form.findViewById(R.id.regionLayout).performClick();
        for (int i = 0; i < 3; i++) {
            pickFirst();
        }
        form.findViewById(R.id.btn_ok).performClick();
        TestSupport.runUntil(form::isFinishing);
        shadowOf(addresses).receiveResult(addAddress, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestSupport.runUntil(addresses::isFinishing);
        shadowOf(orderInfo).receiveResult(pickAddress, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        orderInfo.findViewById(R.id.iv_settle_ico_alipay).performClick();
        orderInfo.findViewById(R.id.btn_pay_order).performClick();
        TestSupport.runUntil(() -> "订单生成成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Adds the goods to the cart from its detail screen and opens the cart. */
    static Activity cartWith(String skuId, String goodsName) {
        Context context = RuntimeEnvironment.getApplication();
        Activity detail = TestSupport.start(new Intent(context, GoodsDetailActivity.class).putExtra("skuId", skuId));
        TestSupport.runUntil(() -> TestSupport.shows(detail, goodsName));
        detail.findViewById(R.id.goods_add_cart_button).performClick();
        TestSupport.runUntil(() -> !PrefsHelper.getInstance(context).getString("shop_cartId").isEmpty());
        Activity cart = TestSupport.start(new Intent(context, CartOrderListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(cart, "×1"));
        return cart;
    }

    /** Picks the first item of the list dialog shown, once it shows. */
    static void pickFirst() {
        TestSupport.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        TestSupport.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog || !dialog.isShowing());
    }

    /** Opens the member's orders and returns the first row of the first tab, once shown. */
    static View firstOrderRow() {
        Activity orders = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        TestSupport.runUntil(() -> listWithOrders(orders.getWindow().getDecorView()) != null);
        return listWithOrders(orders.getWindow().getDecorView()).getChildAt(0);
    }

    /** The order number a row shows. */
    static String soNo(View row) {
        return ((TextView) row.findViewById(R.id.order_no_text)).getText().toString();
    }

    /** The order list that shows orders. */
    static ListView listWithOrders(View view) {
        if (view instanceof ListView && view.getId() == R.id.order_list && ((ListView) view).getChildCount() > 0) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listWithOrders(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
