// Stand-in for the UnionPay payment SDK (its plugin is served by no registry): a payment leaves the order unpaid.
package com.landanex.shop.utils.pay;

import android.app.Activity;
import android.content.Intent;

import com.landanex.headline.utils.ToastUtils;

/**
 * Pays an order through the UnionPay plugin. The plugin is not on this phone, so a payment
 * reports that the order stays unpaid; a result handed back (extra "pay_result") is told to the
 * listeners.
 */
public class UnionPayHelper {

    public interface OnPaySuccessListener {
        void onPaySuccess();
    }

    public interface OnPayFailListener {
        void onPayFail();
    }

    private final Activity activity;
    private OnPaySuccessListener successListener;
    private OnPayFailListener failListener;

    public UnionPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnPaySuccessListener(OnPaySuccessListener listener) {
        successListener = listener;
    }

    public void setOnPayFailListener(OnPayFailListener listener) {
        failListener = listener;
    }

    public boolean isPluginInstalled() {
        return false;
    }

    public void installPlugin() {
        ToastUtils.show("银联支付不可用");
    }

    public void pay(String soId, String soNo, double amount, String payTypeId) {
        if (failListener != null) {
            failListener.onPayFail();
        }
    }

    public void handleResult(Intent data) {
        String result = data == null || data.getExtras() == null ? null : data.getExtras().getString("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            if (successListener != null) {
                successListener.onPaySuccess();
            }
        } else if (failListener != null) {
            failListener.onPayFail();
        }
    }
}
