// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Platform list and sign-in handlers of a share service; with no platform behind them they are accepted and dropped. */
public class SocializeConfig {

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /** No handler ever starts an authorization screen here, so no activity result belongs to one. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void closeToast() {
    }
}
