/*
 * Wraps one shared Umeng social service so screens can share a link, title, text and optional
 * image, video or music to the platforms listed in platforms. The share, shareToWeChat,
 * shareToWeChatCircle, shareToQq and shareToSina methods first call init with the current
 * activity. buildShareContents then loads one content object per platform into the service. Only
 * after that is the service asked to post, to open its own panel, or to show ShareBoardDialog.
 * SINA shares also depend on authorization: shareToPlatform reads the stored oauth_sina flag,
 * shareToSina asks OauthHelper, and directShareWithAuth sets the flag after a successful SINA
 * share.
 */
package com.landanex.headline.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareManager {
    /**
     * The single instance, created lazily by getInstance. All callers share its socialService and
     * the content loaded into it, so a later share overwrites the content set by an earlier one.
     */
    private static ShareManager instance;
    /**
     * Obtained once per manager. Every content object built in buildShareContents and every post
     * goes through this object.
     */
    private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Context from the first getInstance call, used for images, toasts and broadcasts. Later
     * getInstance calls with another context do not replace it.
     */
    private Context context;
    /**
     * Set by the first init and never cleared, so the platform list, the SINA SSO handler and the
     * SMS handler are configured only once.
     */
    private boolean initialized;
    /**
     * Platforms the SDK's share panel offers, in this order. init passes them to setPlatforms.
     */
    public static final SHARE_MEDIA[] platforms = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
            SHARE_MEDIA.SMS};

    private ShareManager(Context context) {
        this.context = context;
    }

    public UMSocialService getSocialService() {
        return socialService;
    }

    /**
     * 初始化
     * 
     * @param activity
     *            当前Activity
     */
    public synchronized void init(Activity activity) {
        // One-time setup that turns off SDK logging, limits the panel to platforms and installs
        // the SINA SSO handler.
        if (!initialized) {
            Log.LOG = false;
            socialService.getConfig().setPlatforms(platforms);
            socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        }
        // The QQ and WeChat handlers are built from the activity passed in, so they are registered
        // again on every call, not only the first.
        addQqHandlers(activity);
        addWeChatHandlers(activity);
        if (!initialized) {
            addSmsHandler();
        }
        initialized = true;
    }

    private void addSmsHandler() {
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    /**
     * 添加QQ 相关接口
     */
    private void addQqHandlers(Activity activity) {
        // With no activity, no QQ or QZone handler is added, but init still goes on to add the
        // WeChat handlers.
        if (activity == null) {
            return;
        }
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey);
        // QQ shares get this fixed link as the handler's target. buildShareContents uses the same
        // link when targetUrl is empty.
        qqSsoHandler.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.landanex.headline");
        qqSsoHandler.addToSocialSDK();

        // QZone reuses the QQ app id and key.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 添加微信平台分享
     */
    private void addWeChatHandlers(Activity activity) {
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appId, appSecret);
        // The second handler uses the same credentials; setToCircle(true) makes it serve
        // WEIXIN_CIRCLE rather than WEIXIN.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 打开分享面板
     * 
     * @param activity
     *            当前页面
     * @param targetUrl
     *            目标地址
     * @param title
     *            标题
     * @param content
     *            内容
     * @param imageUrl
     *            图片地址
     * @param resourceId
     *            图片资源id
     */
    public void share(Activity activity, String targetUrl, String title, String content, String imageUrl,
            int resourceId) {
        // Plain share with no video or music. It uses the app's ShareBoardDialog rather than the
        // SDK panel.
        shareWithOptions(activity, targetUrl, title, content, imageUrl, resourceId, null, null, null, null, false);
    }

    public void share(Activity activity, String targetUrl, String title, String content, String imageUrl,
            int resourceId, String videoUrl, String musicUrl, String authorName, String musicTitle) {
        // Same as the eleven-argument form with openSharePanel false.
        share(activity, targetUrl, title, content, imageUrl, resourceId, videoUrl, musicUrl, authorName, musicTitle, false);
    }

    /**
     * The shop's form of a share: the content with its video, music and author, and whether the
     * share panel of the SDK opens instead of the app's own.
     */
    public void share(Activity activity, String targetUrl, String title, String content, String imageUrl,
            int resourceId, String videoUrl, String musicUrl, String authorName, String musicTitle,
            boolean openSharePanel) {
        // All share overloads end in shareWithOptions, which does the init, content setup and
        // panel choice.
        shareWithOptions(activity, targetUrl, title, content, imageUrl, resourceId, videoUrl, musicUrl, authorName,
                musicTitle, openSharePanel);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToWeChatCircle(Activity activity, String targetUrl, String title, String imageUrl, int resourceId) {
        // Nothing is shared without an activity, because init and the QQ and WeChat handlers need
        // one.
        if (activity != null) {
            init(activity);
            // Circle shares pass the title as both title and content, and buildShareContents also
            // uses only the title for the circle text.
            buildShareContents(targetUrl, title, title, imageUrl, resourceId, null, null, null, null);
            // getInstance returns this same singleton, since the constructor is private, so this
            // call runs on the current object.
            getInstance(context).shareToPlatform(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        // These events are sent once the request is handed to the SDK, and also when activity is
        // null. They do not wait for the platform's result code.
        MobclickAgent.onEvent(context, "community_shareToWeChatCircle_success");
        Analytics.reportEvent(context, "community_shareToWeChatCircle_success");
    }

    /**
     * 分享到微信好友
     */
    public void shareToWeChat(Activity activity, String targetUrl, String title, String content, String imageUrl, int resourceId) {
        if (activity != null) {
            init(activity);
            buildShareContents(targetUrl, title, content, imageUrl, resourceId, null, null, null, null);
            getInstance(context).shareToPlatform(activity, SHARE_MEDIA.WEIXIN);
        }
        MobclickAgent.onEvent(context, "community_shareToWeChatFriend_success");
        Analytics.reportEvent(context, "community_shareToWeChatFriend_success");
    }

    /**
     * 分享到Qq
     */
    public void shareToQq(Activity activity, String targetUrl, String title, String content, String imageUrl, int resourceId) {
        if (activity != null) {
            init(activity);
            buildShareContents(targetUrl, title, content, imageUrl, resourceId, null, null, null, null);
            // QQ goes through postShare in shareToPlatform, which broadcasts only on status 200.
            getInstance(context).shareToPlatform(activity, SHARE_MEDIA.QQ);
        }
        MobclickAgent.onEvent(context, "community_shareByQQ_success");
        Analytics.reportEvent(context, "community_shareByQQ_success");
    }

    /**
     * 分享到新浪微博
     */
    public void shareToSina(final Activity activity, String targetUrl, String title, String content, String imageUrl, int resourceId) {
        if (activity != null) {
            init(activity);
            buildShareContents(targetUrl, title, content, imageUrl, resourceId, null, null, null, null);
            // This path checks the SDK's stored authorization, not the oauth_sina preference that
            // shareToPlatform reads.
            if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA)) { //已经授权
                socialService.directShare(activity, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA snsPlatform, int eCode, SocializeEntity entity) {
                        // 200 is the status this class treats as success; any other code ends
                        // without feedback. This path does not set oauth_sina.
                        if (eCode == 200) {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                            socialService.getConfig().closeToast();
                            // Receivers of this action can refresh after a share. Unlike
                            // shareToPlatform, no platform extra is attached here.
                            Intent intent = new Intent("com.landanex.headline_share_update");
                            context.sendBroadcast(intent);
                        }
                    }
                });
            } else {    // 未进行授权
                // Without authorization the user first goes through the SDK's OAuth flow, and the
                // share happens from onComplete.
                socialService.doOauthVerify(activity, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA share_media) {
                        // Falls back to the app's author_failure text when the exception carries
                        // no message.
                        ToastUtils.showToast(TextUtils.isEmpty(e.getMessage())?
                                activity.getString(R.string.author_failure) : e.getMessage());
                    }

                    @Override
                    public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                        // A missing or empty uid counts as a failed authorization, so nothing is
                        // shared and nothing is shown.
                        if (!TextUtils.isEmpty(bundle.getString("uid"))){
                            // directShareWithAuth posts the content already built above and sets
                            // oauth_sina if the share succeeds.
                            getInstance(context).directShareWithAuth(activity, share_media);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showToastResource(R.string.author_cancel);
                    }
                });
            }
        }
    }

    /**
     * 分享短信
     */
    public void shareSms(Activity activity) {
        // No init or buildShareContents runs here, so the SMS text is whatever the last
        // buildShareContents call stored, if any.
        socialService.shareSms(activity);
    }

    /**
     * 删除授权信息
     * 
     * @param context
     *            上下文
     * @param share_media
     *            哪个平台
     */
    public void removeOauth(Context context, SHARE_MEDIA share_media) {
        // Clears the SDK's stored authorization for the platform. The separate oauth_sina
        // preference read by shareToPlatform is left as is.
        OauthHelper.remove(context, share_media);
    }

    /**
     * 设置分享内容并打开分享面板
     * 
     * @param activity
     *            当前页面
     * @param targetUrl
     *            目标地址
     * @param title
     *            标题
     * @param content
     *            内容
     * @param imageUrl
     *            图片地址
     * @param resourceId
     *            图片资源id
     * @param videoUrl
     *            视频的地址
     * @param musicUrl
     *            音乐的地址
     * @param authorName
     *            音乐作者
     * @param musicTitle
     *            音乐标题
     * @param openSharePanel
     *            是否使用友盟分享面板
     */
    private void shareWithOptions(Activity activity, String targetUrl, String title, String content, String imageUrl,
            int resourceId, String videoUrl, String musicUrl, String authorName, String musicTitle,
            boolean openSharePanel) {
        // 参数检查
        if (socialService == null || activity == null) {
            // A null activity returns before init, so no panel or dialog appears.
            return;
        }
        // init runs first so the platform list and handlers are in place before either panel is
        // shown.
        init(activity);
        buildShareContents(targetUrl, title, content, imageUrl, resourceId, videoUrl, musicUrl, authorName,
                musicTitle);
        // true opens the SDK's own panel with the built content; false shows the app's
        // ShareBoardDialog.
        if (openSharePanel) {
            socialService.openShare(activity, false);
        } else {
            new ShareBoardDialog(activity, openSharePanel).show();
        }
    }

    /**
     * 创建分享内容
     * 
     * @param targetUrl
     *            目标地址
     * @param title
     *            标题
     * @param content
     *            内容
     * @param imageUrl
     *            图片地址
     * @param resourceId
     *            图片资源id
     * @param videoUrl
     *            视频地址
     * @param musicUrl
     *            音乐地址
     * @param authorName
     *            音乐作者
     * @param musicTitle
     *            音乐标题
     */
    private void buildShareContents(String targetUrl, String title, String content, String imageUrl,
            int resourceId, String videoUrl, String musicUrl, String authorName, String musicTitle) {
        // An empty or null targetUrl falls back to the same fixed link the QQ handler uses, so
        // every platform content below gets a non-empty target.
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.landanex.headline";
        }
        // 设置分享内容
        if (!TextUtils.isEmpty(content)) {
            // The generic text is replaced only when content is non-empty; otherwise the shared
            // service keeps the text from an earlier share.
            socialService.setShareContent(content);
        }

        // 设置分享图片
        UMImage umImage = null;
        // A network image takes precedence over a resource image. For example, with imageUrl empty
        // and resourceId 0, umImage stays null and every content below gets setShareMedia(null).
        if (!TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(context, imageUrl);
        } else if (resourceId > 0) {
            umImage = new UMImage(context, resourceId);
        }
        if (umImage != null) {
            // The image links to the same target as the share itself.
            umImage.setTargetUrl(targetUrl);
        }

        // 设置视频
        UMVideo umVideo = null;
        // umVideo stays null when videoUrl is empty; otherwise the image, if any, doubles as its
        // thumbnail.
        if (!TextUtils.isEmpty(videoUrl)) {
            umVideo = new UMVideo(videoUrl);
            umVideo.setTitle(title);
            umVideo.setThumb(umImage);
        }

        // 设置音乐
        UMusic uMusic = null;
        // Music gets the same thumbnail. authorName and musicTitle are passed through even when
        // null.
        if (!TextUtils.isEmpty(musicUrl)) {
            uMusic = new UMusic(musicUrl);
            uMusic.setAuthor(authorName);
            uMusic.setTitle(musicTitle);
            uMusic.setThumb(umImage);
        }

        // 设置微信好友分享内容
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(title);
        // Empty content falls back to the title. For example, title "T" with content "" gives the
        // text "T"; QZone and QQ do the same.
        weiXinShareContent.setShareContent(TextUtils.isEmpty(content) ? title : content);
        weiXinShareContent.setTargetUrl(targetUrl);
        weiXinShareContent.setShareMedia(umImage);
        if (uMusic != null) {
            weiXinShareContent.setShareMedia(uMusic);
        } else if (umVideo != null) {
            weiXinShareContent.setShareMedia(umVideo);
        }
        socialService.setShareMedia(weiXinShareContent);

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        // The circle text is always the title, and content is not used.
        circleMedia.setShareContent(title);
        circleMedia.setTargetUrl(targetUrl);
        circleMedia.setShareMedia(umImage);
        if (uMusic != null) {
            circleMedia.setShareMedia(uMusic);
        } else if (umVideo != null) {
            circleMedia.setShareMedia(umVideo);
        }
        socialService.setShareMedia(circleMedia);

        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(title);
        qzone.setShareContent(TextUtils.isEmpty(content) ? title : content);
        qzone.setTargetUrl(targetUrl);
        qzone.setShareMedia(umImage);
        if (uMusic != null) {
            qzone.setShareMedia(uMusic);
        } else if (umVideo != null) {
            qzone.setShareMedia(umVideo);
        }
        socialService.setShareMedia(qzone);

        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(TextUtils.isEmpty(content) ? title : content);
        qqShareContent.setTargetUrl(targetUrl);
        qqShareContent.setShareMedia(umImage);
        if (uMusic != null) {
            qqShareContent.setShareMedia(uMusic);
        } else if (umVideo != null) {
            qqShareContent.setShareMedia(umVideo);
        }
        socialService.setShareMedia(qqShareContent);

        // 设置腾讯微博分享内容
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setTitle(title);
        // Unlike WeChat, QZone and QQ, there is no title fallback here, so an empty content stays
        // empty.
        tencent.setShareContent(content);
        tencent.setTargetUrl(targetUrl);
        tencent.setShareMedia(umImage);
        if (uMusic != null) {
            tencent.setShareMedia(uMusic);
        } else if (umVideo != null) {
            tencent.setShareMedia(umVideo);
        }
        socialService.setShareMedia(tencent);

        // 设置短信分享内容
        SmsShareContent sms = new SmsShareContent();
        // The SMS text is the title if present, else the content, followed by a newline and the
        // link. For example, title "T" gives "T", a newline, then targetUrl.
        String text = TextUtils.isEmpty(title) ? content : title;
        sms.setShareContent(String.format("%s\n%s", text, targetUrl));
        socialService.setShareMedia(sms);

        // 设置新浪微博分享内容
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(title);
        if (TextUtils.isEmpty(targetUrl)) {
            sinaContent.setShareContent(TextUtils.isEmpty(title)? content : title);
        } else {
            // With a title, the text is the title immediately followed by targetUrl with no
            // separator. With an empty title, only content is used.
            sinaContent.setShareContent(TextUtils.isEmpty(title)? content : title + targetUrl);
        }
        sinaContent.setTargetUrl(targetUrl);
        sinaContent.setShareMedia(umImage);
        if (uMusic != null) {
            sinaContent.setShareMedia(uMusic);
        } else if (umVideo != null) {
            sinaContent.setShareMedia(umVideo);
        }
        socialService.setShareMedia(sinaContent);
    }

    /**
     * 分享到指定平台
     * 
     * @param activity
     *            当前页面
     * @param share_media
     *            分享到哪个平台
     */
    public void shareToPlatform(Activity activity, SHARE_MEDIA share_media) {
        // Content is not built here, so callers must have run buildShareContents first, as the
        // shareTo methods do.
        if (socialService == null || activity == null) {
            return;
        }
        // oauth_sina is written by directShareWithAuth after a successful SINA share and defaults
        // to false.
        boolean isSinaOauth = PrefsHelper.getInstance(activity).getBoolean(
                "oauth_sina", new Boolean[]{Boolean.valueOf(false)});
        if (share_media == SHARE_MEDIA.SINA) {
            if (isSinaOauth) {
                directShareWithAuth(activity, share_media);
            } else {
                // Without the flag, SINA goes through LoginManager's login with the weibo type
                // instead of posting.
                LoginManager.getInstance(context).login(activity, share_media, "weibo");
            }
        } else {
            // Other platforms post the stored content through the SDK's postShare, and the
            // listener acts only on status 200.
            socialService.postShare(activity, share_media, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                /**
                 * 分享完成后
                 * 
                 * @param platform
                 *            分享到哪个平台
                 * @param stCode
                 *            结果码
                 * @param eInfo
                 *            分享的实体
                 */
                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity eInfo) {
                    if (stCode == 200) {
                        Intent intent = new Intent("com.landanex.headline_share_update");
                        // The platform extra lets receivers tell which platform succeeded.
                        intent.putExtra("platform", platform);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    }

    /**
     * 授权后直接进行分享
     *
     * @param activity
     *            当前页面
     * @param shareMedia
     *            分享到哪个平台
     */
    public void directShareWithAuth(Activity activity, SHARE_MEDIA shareMedia) {
        // Posts the content already held by socialService, so callers build it first.
        socialService.directShare(activity, shareMedia, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA snsPlatform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    // Only SINA records the flag, which lets later shareToPlatform calls skip the
                    // login step.
                    if (SHARE_MEDIA.SINA == snsPlatform) {
                        PrefsHelper.getInstance(context).putBoolean("oauth_sina", Boolean.valueOf(true));
                    }
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    socialService.getConfig().closeToast();
                    Intent intent = new Intent("com.landanex.headline_share_update");
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 获取实例
     * 
     * @return 单例模式
     */
    public static synchronized ShareManager getInstance(Context context) {
        // Lazy creation under the class lock. The first context passed is kept for the life of the
        // instance: getInstance(a) then getInstance(b) returns a manager still using a.
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }
}
