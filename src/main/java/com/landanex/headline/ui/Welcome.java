/*
 * A splash screen that plays a three-second fade-in on the guide image while it restores the saved
 * session, registers push and analytics, and uploads old event logs to a log server whose address
 * is cached in prefs. Network calls go through VolleyService with this activity as both the
 * request side (getParams builds a body for each URL) and the response side (onSuccess and
 * onFailure branch on the URL). Successful login responses save sid, access token and login type,
 * and replace the stored member row. When the animation ends, enterNextScreen opens the first-time
 * guide, role selection or the main screen, then finishes. loadPrefsAndLogin must run before
 * setupSplashListener, because it creates fadeAnimation and starts it on guidePicture.
 */
package com.landanex.headline.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.landanex.headline.R;
import com.landanex.headline.adapter.Clearable;
import com.landanex.headline.bean.IPHostInfo;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.me.UserLoginInfo;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.msg.PushUtil;
import com.landanex.headline.network.AccessTokenManager;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.utils.Constants;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.HostUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.analytics.EventLogger;
import com.landanex.headline.utils.analytics.FileUploader;
import com.landanex.headline.utils.share.ChannelUtils;
import com.landanex.plus.ble.RequireBleDevice;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as the IRequest and IResponse for the login, third-party register and check-login calls, so
 * one callback pair serves several URLs.
 */
public class Welcome extends BaseActivity implements IRequest, IResponse<Object> {

    private ImageView guidePicture;
    private Animation fadeAnimation;
    private Drawable splashDrawable;
    UserLoginInfo loginInfo;
    /**
     * Filled from the "ip" and "host" prefs in loadPrefsAndLogin and read once by ensureLogServer
     * to decide between fetching the address and uploading at once.
     */
    private String logServerIp, logServerPort;

    boolean navigated = false;
    /**
     * Set only by the animation end callback; enterNextScreen does nothing until it is true.
     */
    boolean animationDone = false;

    /**
     * Built during field initialisation with the activity as its context, before onCreate runs.
     */
    MemberViewDao userInfoDao = new MemberViewDao(this);
    PrefsHelper prefs;
    MemberView memberView;

    // true 表示获取日志服务器地址后还需上传一次本地日志
    boolean ipFetchPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelUtils.setChannel(this);
        AccessTokenManager.ensureToken(true);
        setContentView(R.layout.welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode(false);

        // Must be assigned before loadPrefsAndLogin and ensureLogServer, which read it
        // immediately.
        prefs = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance());

        // bindViews sets guidePicture, loadPrefsAndLogin creates and starts fadeAnimation on it,
        // and setupSplashListener then attaches to that animation; reordering these calls would
        // reach a null view or animation.
        bindViews();
        loadPrefsAndLogin();
        setupSplashListener();
        afterInit();
        SKGHeadlineApplication.initScreenSize(this);
        Analytics.init();
        PushManager.getInstance().initialize(getApplicationContext());
        // Runs after loadPrefsAndLogin so logServerIp and logServerPort already hold the cached
        // address.
        ensureLogServer();
        Tag tag = new Tag();
        tag.setName("190");
        PushManager.getInstance().setTag(this, new Tag[]{tag});
        // The Clearable passed here has an empty clear, so the host check causes no cleanup in
        // this activity.
        HostUtils.checkHost(com.landanex.headline.utils.Constants.defaultImageUrl, new Clearable() {

            @Override
            public void clear() {
            }
        });
    }

    /**
     * GET with no parameters whose result is parsed into IPHostInfo and handled by its own inline
     * callbacks instead of this activity's onSuccess and onFailure.
     */
    public void fetchLogServerAddress() {
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/getLogServerAddress.htm").setTypeClass(IPHostInfo.class)
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return new HashMap<String, String>();
                    }
                })
                .setResponse(new IResponse() {

                    @Override
                    public void onSuccess(String url, String response, Object datas) {
                        handleHostInfo(url, response, (IPHostInfo) datas);

                    }

                    // Stores the address under "ip" and "host", then starts an upload pass only
                    // while ipFetchPending is true and clears it. Example: the first successful
                    // fetch uploads and sets the flag to false, and a later fetch from an upload
                    // callback only refreshes the stored address.
                    public void handleHostInfo(String url, String response, IPHostInfo datas) {
                        if (datas != null) {
                            prefs.putString("ip", datas.getLogServerIP());
                            prefs.putString("host", datas.getLogServerPort());
                            // 上传日志
                            if (ipFetchPending) {
                                uploadLocalLogs();
                                ipFetchPending = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg) {
                        // A failed fetch also clears the flag, so a later successful fetch stores
                        // the address without starting uploads.
                        ipFetchPending = false;
                    }
                })
                .doGet();
    }

    private void ensureLogServer() {
        // If either cached value is empty, the address is fetched first; otherwise logs go out at
        // once and ipFetchPending stays true.
        if (StringUtils.isEmpty(logServerIp) || StringUtils.isEmpty(logServerPort)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    fetchLogServerAddress();
                }
            });
        } else {
            // With the flag still true, the first address refresh from an upload callback starts
            // one more pass before the flag is cleared.
            uploadLocalLogs();
        }
    }

    /**
     * Works on a background thread so file listing and uploads stay off the UI thread.
     */
    public void uploadLocalLogs() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                File f = new File(EventLogger.getLogDir());
                File[] fs = f.listFiles();
                // listFiles gives null when the log directory is missing or not a directory, and
                // then nothing is uploaded.
                if (fs == null) {
                    return;
                }
                for (int i = 0; i < fs.length; i++) {
                    // Only files last modified at or before the cutoff are sent. Example: a file
                    // modified one millisecond after the cutoff is skipped on this pass.
                    if (fs[i].lastModified() > DateUtils.getLogCutoffTime()) {
                        continue;
                    }

                    FileUploader.upload(fs[i], new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            // Each finished upload asks for the log server address again, so the
                            // stored "ip" and "host" get refreshed.
                            fetchLogServerAddress();
                        }
                    }, Welcome.this);
                }
            }
        }).start();
    }

    /**
     * Empty hook called from onCreate after the animation listener is attached.
     */
    public void afterInit() {
    }

    private void bindViews() {
        guidePicture = (ImageView) findViewById(R.id.guide_picture);
        // Resets the RequireBleDevice.PREF_KEY flag to false on every launch.
        PrefsHelper.getInstance().putBoolean(RequireBleDevice.PREF_KEY, false);
    }

    private void setupSplashListener() {
        // Attached within the same onCreate pass that started the animation, before any frame is
        // drawn, so the end callback is still received.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is set before the call because enterNextScreen checks it.
                animationDone = true;
                enterNextScreen();
            }
        });
    }

    /**
     * Chooses a login path from the saved "loginType": "sns" with saved name and password posts a
     * login, "sns" without them clears the session, any other non-empty type posts a third-party
     * register if a member row exists, and an empty type sends nothing.
     */
    private void loadPrefsAndLogin() {
        logServerIp = prefs.getString("ip");
        logServerPort = prefs.getString("host");
        memberView = userInfoDao.find();
        if (StringUtils.isNotEmpty(prefs.getString("loginType", new String[0]))
                && prefs.getString("loginType", "sns").equals("sns")) {
            String userName = prefs.getString("userName");
            String password = prefs.getString("password");
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/login.htm")
                        .setShowError(false)
                        .setTypeClass(UserLoginInfo.class)
                        .setRequest(this).setResponse(this).doPost();

            } else {
                // Clearing the member rows and setting sid to "" leaves the app logged out.
                userInfoDao.deleteAll();
                prefs.putString("sid", "");
            }
        } else if (StringUtils.isNotEmpty(prefs.getString("loginType", new String[0])) && !prefs.getString("loginType", new String[0]).equals("sns")) {
            if (memberView != null) {
                VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm")
                        .setTypeClass(UserLoginInfo.class)
                        .setRequest(this).setResponse(this).doPost();
            } else {
                //第三方登录信息为空时的处理
                prefs.putString("sid", "");
                userInfoDao.deleteAll();
            }

        }

        // Runs on every path, so the splash timing does not depend on whether a login request was
        // sent or answered.
        loadFadeAnimation();
        loadSplashDrawable();
        guidePicture.startAnimation(fadeAnimation);
    }

    private void loadFadeAnimation() {
        fadeAnimation = AnimationUtils.loadAnimation(this,
                R.anim.v5_0_1_guide_welcome_fade_in);
        // Overrides the duration from the animation resource, so the next screen opens about 3000
        // ms after the animation starts.
        fadeAnimation.setDuration(3000L);
    }

    private void loadSplashDrawable() {
        // Kept in a field so onDestroy can recycle its bitmap.
        splashDrawable = this.getResources().getDrawable(
                R.drawable.splansh);
    }

    private void enterNextScreen() {
        // Runs only after the animation has ended and navigated is false.
        if (!navigated && animationDone) {
            DensityUtils.initScreenMetrics(this);
            if (PrefsHelper.getInstance(this).getBoolean("isFirstTime21", true)) {
                // The flag is cleared before the guide opens, so only the first launch reaches
                // OldUserGuideActivity.
                PrefsHelper.getInstance(this).putBoolean("isFirstTime21", false);
                startActivity(new Intent(this, OldUserGuideActivity.class));
            } else {
                // An empty saved "roleId" sends the user to role selection; otherwise they go to
                // the main screen.
                if (StringUtils.isEmpty(PrefsHelper.getInstance().getString("roleId")))
                    startActivity(new Intent(this, RoleSelectActivity.class));
                else
                    startActivity(new Intent(this, MainActivity.class));
            }
            // Finishing removes the splash, so pressing back does not return to it.
            this.finish();
        }
    }

    private void handleLoginResult(final UserLoginInfo loginInfo) {
        // The status code is parsed as an int, so a non-numeric value throws
        // NumberFormatException; only 200 has any effect.
        switch (Integer.parseInt(loginInfo.getStatusCode())) {
            case 200: // 登录成功
                // The old member row is deleted before the returned user, stamped with the login
                // time, is inserted; an insert result of 0 or less shows the storage-failure
                // toast.
                userInfoDao.deleteAll();
                loginInfo.getUserInfo().setLoginTime(loginInfo.getLoginTime());
                long dbResult = userInfoDao.insert(loginInfo.getUserInfo());
                if (dbResult <= 0L) {
                    Toast.makeText(this, "数据库存储失败", Toast.LENGTH_SHORT).show();
                }
                // The login task is reported 2500 ms later, with true when the point count is
                // positive. Example: a count of 5 passes true, and 0 passes false.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 登录成功后，更新登录任务信息
                        PointDefManager.getInstance().finishTask("get_point_login", loginInfo.getPointCount() > 0 ? true : false);
                    }
                }, 2500);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, String response, Object datas) {
        // The push cid is read once here and sent with the new sid in both login branches.
        final String cid = PrefsHelper.getInstance(this).getString("cid");
        // Runs for every response that reaches this callback and asks for the media status
        // whenever the result carries a non-empty sid.
        queryMediaStatus(datas);

        // The token is saved whenever the raw response text contains "accessToken", whatever the
        // URL.
        if (response.contains("accessToken")) {
            prefs.commitString("access_token", JsonUtils.getStringField(response,
                    "accessToken"));
        }
        if ("https://api.newsapp.example/biz/ou/v1/members/action/login.htm".equals(url)
                || "https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm".equals(url)) { // 登录反馈
            loginInfo = (UserLoginInfo) datas;
            if (loginInfo != null && loginInfo.getUserInfo() != null) {
                PushUtil.postCid(cid, loginInfo.getSid());
                prefs.putString("sid", loginInfo.getSid());

                // Re-reads the stored row, shadowing the field, to carry the stored login type
                // into the new user info; with no row the type falls back to "sns".
                MemberView memberView = userInfoDao.find();
                if (memberView != null) {
                    // Only third-party register copies unionid and party name from the stored row
                    // into the returned user.
                    if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm")) {
                        loginInfo.getUserInfo().setUnionid(
                                memberView.getUnionid());
                        loginInfo.getUserInfo().setPartyName(
                                memberView.getPartyName());
                    }
                    loginInfo.getUserInfo().setLoginType(
                            memberView.getLoginType());
                    prefs.commitString("loginType", memberView.getLoginType());
                } else {
                    loginInfo.getUserInfo().setLoginType("sns");
                    prefs.commitString("loginType", "sns");
                }
                handleLoginResult(loginInfo);
            } else { // 登录不成功
                userInfoDao.deleteAll();
                prefs.putString("sid", "");
            }
        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/checkLogin.htm")) { // 验证登录反馈
            if (datas != null) {
                loginInfo = (UserLoginInfo) datas;
                if (loginInfo != null && loginInfo.getUserInfo() != null) {
                    PushUtil.postCid(cid, loginInfo.getSid());
                    prefs.putString("sid", loginInfo.getSid());

                    MemberView memberView = userInfoDao.find();
                    if (memberView != null) {
                        userInfoDao.insert(memberView);
                        loginInfo.getUserInfo().setLoginType(
                                memberView.getLoginType());
                        prefs.commitString("loginType", memberView.getLoginType());
                    }
                    handleLoginResult(loginInfo);
                } else { // 检验登录不成功
                    userInfoDao.deleteAll();
                    prefs.putString("sid", "");
                }
            }
        } else if (url.equals("https://api.newsapp.example/ec/bbs/app/v1/getLogServerAddress.htm")) {
            if (datas != null) {
                IPHostInfo ipHostInfo = (IPHostInfo) datas;
                //保存上传日志的ip与端口
                prefs.putString("ip", ipHostInfo.getLogServerIP());
                prefs.putString("host", ipHostInfo.getLogServerPort());
                // 上传日志
                if (ipFetchPending) {
                    uploadLocalLogs();
                    ipFetchPending = false;
                }
            }
        }
    }

    /**
     * Casts the login result to read its sid and returns early when the sid is empty; the
     * follow-up GET saves the response's "status" field under "mediaStatus" only when the status
     * code is "200", and failures are ignored.
     */
    private void queryMediaStatus(Object datas) {
        if (datas != null) {
            UserLoginInfo info = (UserLoginInfo) datas;
            final String sid = info.getSid();
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/weMedia/v1/get.htm").setRequest(new IRequest() {
                @Override
                public HashMap<String, String> getParams(String url) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("sid", sid);
                    return params;
                }
            }).setResponse(new IResponse<Object>() {
                @Override
                public void onFailure(String url, int errorNo, String strMsg) {

                }

                @Override
                public void onSuccess(String url, String response, Object result) {
                    if ("200".equals(JsonUtils.getStatusCode(response))) {
                        String status = JsonUtils.getStringField(response, "status");
                        PrefsHelper.getInstance().commitString("mediaStatus", status);
                    }
                }
            }).doGet();
        }


    }

    @Override
    public void onFailure(String url, int errorNo, String strMsg) {
        // Only a failure of the log-server address URL clears ipFetchPending; login, register and
        // check-login failures leave the stored session untouched.
        if (!"https://api.newsapp.example/biz/ou/v1/members/action/login.htm".equals(url)
                && !"https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm".equals(url)
                && !"https://api.newsapp.example/biz/ou/v1/members/action/checkLogin.htm".equals(url)
                && url.equals("https://api.newsapp.example/ec/bbs/app/v1/getLogServerAddress.htm")) {
            ipFetchPending = false;
        }
    }

    @Override
    public HashMap<String, String> getParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if ("https://api.newsapp.example/ec/ad/v1/adEntitys.htm".equals(url)) {
            params.put("bnKey",
                    "slpash_image");
        } else if ("https://api.newsapp.example/biz/ou/v1/members/action/login.htm".equals(url)) {
            // Sends the name and password saved in prefs, the same values loadPrefsAndLogin
            // checked before posting.
            String userName = prefs.getString("userName");
            String password = prefs.getString("password");
            params.put("loginName", userName);
            params.put("password", password);
        } else if ("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm".equals(url)) {
            // Without a stored member row, only fromType and direct are sent.
            MemberView memberView = userInfoDao.find();
            if (memberView != null) {
                String profile = memberView.getProfile();
                // Example: a profile ending in ".../avatar/0" becomes ".../avatar/132" before it
                // is sent.
                if (profile.endsWith("/0")) {
                    profile = profile.replace("/0", "/132");
                }
                params.put("profile", profile);
                // An empty unionid falls back to the "third_open_id" pref, or "" when that is also
                // unset.
                if (StringUtils.isEmpty(memberView.getUnionid())) {
                    memberView.setUnionid(PrefsHelper.getInstance(this).getString("third_open_id", ""));
                }
                params.put("unionId", memberView.getUnionid());
                params.put("nickname", memberView.getPartyName());
                params.put("thirdType", memberView.getLoginType());
            }
            params.put("fromType", "app_android");
            params.put("direct", "N");
        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/checkLogin.htm")) {
            params = new HashMap<String, String>();
            // Sends the saved sid, which may be "" after an earlier failed login.
            params.put("sid", prefs.getString("sid"));
        }
        return params;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The drawable is cast to BitmapDrawable; the bitmap is recycled only if it is not
        // recycled already, and then the callback and field reference are dropped.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) splashDrawable;
        if (!bitmapDrawable.getBitmap().isRecycled()) {
            bitmapDrawable.getBitmap().recycle();
            splashDrawable.setCallback(null);
            splashDrawable = null;
        }
    }

}
