// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.sso;

import android.content.Intent;

/** Sign-in/share handler of one platform; with no platform app behind it, registering it has no effect. */
public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }

    /** Takes the result of the platform's authorization screen, which is never started here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
