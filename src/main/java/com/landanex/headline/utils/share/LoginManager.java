package com.landanex.headline.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.landanex.headline.R;
import com.landanex.headline.bean.me.UserLoginInfo;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

/**
 * Sign-in and authorization with WeChat, QQ and Sina through the share service of ShareManager.
 * After a sign-in authorization, WeChat accounts are looked up at WeChat (the caller registers them
 * from the profile); QQ and Sina accounts are registered here. The answers go to the caller's
 * IResponse under the URL it listens to.
 */
public class LoginManager {

    /** Third-party register endpoint the sign-in screen listens to. */
    private static final String LOGIN_REGISTER_URL = "https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm";
    /** The same endpoint as the register screen calls and listens to it. */
    private static final String REGISTER_REGISTER_URL = "https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm";
    private static final String WECHAT_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    private static final String KEY_SINA_TOKEN = "sina_access_token";

    private static LoginManager instance;
    private final Context context;
    private LoadingDialog loadingDialog;
    private IResponse<Object> shareListener;

    private LoginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    private UMSocialService socialService() {
        return ShareManager.getInstance(context).getSocialService();
    }

    /**
     * Registers the platforms' sign-in handlers for this activity.
     */
    public void initSso(Activity activity) {
        ShareManager.getInstance(context).init(activity);
    }

    /**
     * Listener told of the authorizations that sharing asks for (see login(Activity, SHARE_MEDIA,
     * String)).
     */
    public void setShareListener(IResponse<Object> listener) {
        this.shareListener = listener;
    }

    /**
     * Authorizes the platform for sharing, then posts the share content prepared by ShareManager
     * to it. The share listener, if any, gets the outcome under the given type.
     */
    public void login(final Activity activity, final SHARE_MEDIA media, final String type) {
        doOauth(activity, media, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if ("success".equals(result)) {
                    ShareManager.getInstance(context).directShareWithAuth(activity, media);
                    if (shareListener != null) {
                        shareListener.onSuccess(type, "success", media);
                    }
                } else {
                    ToastUtils.showToast(String.valueOf(result));
                    if (shareListener != null) {
                        shareListener.onFailure(type, -1, String.valueOf(result));
                    }
                }
            }
        });
    }

    /**
     * Signs in with the platform for the sign-in screen. type is the app's name of the platform
     * ("weixin", "QQ", "weibo"), sent as thirdType.
     */
    public void login(Activity activity, SHARE_MEDIA media, String type, IResponse<Object> response) {
        signIn(activity, media, type, response, LOGIN_REGISTER_URL);
    }

    /**
     * Signs in with the platform for the register screen, whose answers come from the register
     * endpoint.
     */
    public void loginWithResponse(Activity activity, SHARE_MEDIA media, String type, IResponse<Object> response) {
        signIn(activity, media, type, response, REGISTER_REGISTER_URL);
    }

    private void signIn(Activity activity, SHARE_MEDIA media, final String type, final IResponse<Object> response,
            final String registerUrl) {
        showLoading(activity);
        socialService().doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                saveToken(platform, values);
                String uid = values.getString("uid");
                if (TextUtils.isEmpty(uid)) {
                    dismissLoading();
                    response.onFailure(registerUrl, -1, context.getString(R.string.author_failure));
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    requestWeChatUser(values.getString("access_token"), uid, response);
                } else {
                    registerAccount(uid, type, response, registerUrl);
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                dismissLoading();
                response.onFailure(registerUrl, -1, errorMessage(e));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                dismissLoading();
                response.onFailure(registerUrl, -1, context.getString(R.string.author_cancel));
            }
        });
    }

    private void requestWeChatUser(final String accessToken, final String openId, IResponse<Object> response) {
        VolleyService.newInstance(WECHAT_USER_INFO_URL).setDataParse(false).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("access_token", accessToken);
                params.put("openid", openId);
                return params;
            }
        }).setResponse(response).doGet();
    }

    private void registerAccount(String uid, String type, IResponse<Object> response, String registerUrl) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.saveString("third_open_id", uid);
        prefs.saveString("third_user_name", "");
        prefs.saveString("third_user_photo", "");
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("unionId", uid);
        params.put("thirdType", type);
        params.put("fromType", "app_android");
        params.put("direct", "N");
        VolleyService.newInstance(registerUrl).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setTypeClass(UserLoginInfo.class).setResponse(response).doPost();
    }

    /**
     * Authorizes the platform; the callback gets "success", or else the reason as text.
     */
    public void doOauth(Activity activity, SHARE_MEDIA media, final ResultCallback callback) {
        socialService().doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                saveToken(platform, values);
                callback.onResult(TextUtils.isEmpty(values.getString("uid"))
                        ? context.getString(R.string.author_failure) : "success");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                callback.onResult(errorMessage(e));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onResult(context.getString(R.string.author_cancel));
            }
        });
    }

    /**
     * Hands over the Sina access token of the last authorization, or an empty text when there is
     * none.
     */
    public void fetchUserInfo(Activity activity, ResultCallback callback) {
        callback.onResult(PrefsHelper.getInstance(context).getString(KEY_SINA_TOKEN, ""));
    }

    /**
     * Passes an activity result to the platform handler that started it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = socialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private void showLoading(Activity activity) {
        dismissLoading();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(context.getString(R.string.logining));
        loadingDialog.show();
    }

    private void saveToken(SHARE_MEDIA platform, Bundle values) {
        if (platform == SHARE_MEDIA.SINA && values != null) {
            PrefsHelper.getInstance(context).saveString(KEY_SINA_TOKEN, values.getString("access_token"));
        }
    }

    private String errorMessage(SocializeException e) {
        return TextUtils.isEmpty(e.getMessage()) ? context.getString(R.string.author_failure) : e.getMessage();
    }
}
