// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.bean;

/** The platforms the app shares to and signs in with. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, SMS
}
