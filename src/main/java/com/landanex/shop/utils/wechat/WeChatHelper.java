// Stand-in for the WeChat SDK's payment check (served by no registry): WeChat never can pay on this phone.
package com.landanex.shop.utils.wechat;

import android.app.Activity;
import android.content.Context;

import com.landanex.headline.utils.ToastUtils;

/**
 * Whether WeChat can pay on this phone. No WeChat SDK is present, so it never can, and the user
 * is told to install WeChat.
 */
public class WeChatHelper {

    private static WeChatHelper instance;

    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    public void bind(Activity activity) {
    }

    public boolean isPaySupported() {
        return false;
    }

    public void showInstallTip(Activity activity) {
        ToastUtils.show("请先安装微信");
    }
}
