// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** true: shares go to the Moments timeline instead of a chat. */
    public void setToCircle(boolean toCircle) {
    }
}
