// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Share and sign-in service. No platform can be reached, so the content set on it is dropped,
 * every share ends with a status other than 200 and every authorization ends in onError.
 */
public class UMSocialService {
    /** Status reported for a share that could not be made (200 means shared). */
    private static final int NOT_AVAILABLE = 503;

    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(BaseShareContent content) {
    }

    /** Would open the SDK's own share panel, which does not exist here. */
    public void openShare(Activity activity, boolean forceShowPanel) {
    }

    /** Would send the share content by SMS through the SDK, which cannot be reached here. */
    public void shareSms(Activity activity) {
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_AVAILABLE, null);
    }

    public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        postShare(activity, platform, listener);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(new SocializeException(platform + " sign-in is not available"), platform);
    }
}
