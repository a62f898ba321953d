// Stand-in for the WeChat payment SDK (served by no registry): the payment address goes to WeChat, and the order stays unpaid.
package com.landanex.shop.utils.pay.wechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.landanex.headline.utils.ToastUtils;

/**
 * Hands a WeChat payment address to WeChat; without WeChat on the phone the order stays unpaid.
 */
public class WeChatPay {

    public void pay(Activity activity, String payUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("微信支付不可用");
        }
    }
}
