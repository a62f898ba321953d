/*
 * Logs the current user into the Easemob IM SDK and reports the outcome to a LoginResultListener
 * on the UI thread. excute() must run first. It loads preferences, resolves the IM id through
 * getUserId() and derives the password from that id. On the first run for an id it creates the
 * server account in CreateAccountTask before logging in. Later runs go to login(), which reuses an
 * existing SDK session or falls through to onActivityResult() for a fresh login, and every path
 * loads all conversations before reporting success.
 */
package com.landanex.shop.msg.im;

import android.app.Activity;
import android.os.AsyncTask;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.landanex.shop.bean.me.MemberView;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.listener.LoginResultListener;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

/**
 * 环信登录工具类
 */
public class IMLoginHelper {
    Activity activity;
    /**
     * Set by excute(); onActivityResult() does not log in if this or currentPassword is empty.
     */
    private String currentUsername;  //环信id
    private String currentPassword;  //环信密码
    LoginResultListener backListener;  //结果回调接口,回调登录结果给调用方
    /**
     * Assigned in excute(); getUserId() dereferences it, so getUserId() must not be called before
     * excute().
     */
    PrefsHelper sharedPreferencesUtil;
    public static final int REQUEST_CODE_SETNICK = 1;
    public IMLoginHelper(Activity activity, LoginResultListener backListenrer) {
        this.activity = activity;
        this.backListener = backListenrer;
    }

    public void excute() {
        // Must be set before getUserId(), which reads the login type and user name from these
        // preferences.
        sharedPreferencesUtil = PrefsHelper.getInstance(activity);
        //获取环信id
        currentUsername = getUserId();
        if (StringUtils.isEmpty(currentUsername)) {
            activity.finish();
        }
        //生成环信密码,注册环信时使用
        currentPassword = PasswordEncoder.encode(currentUsername);
        //判断是否是第一次登陆,如果是创建环信服务器账号
        String key = "isUserLogin_" + currentUsername;
        // The flag defaults to true, so the first run for an id takes the account-creation branch;
        // for id "u1" the key is "isUserLogin_u1". It is cleared before the task starts, so
        // creation is tried at most once per id, and a failed creation falls back to login().
        if (sharedPreferencesUtil.getBoolean(key, new Boolean[]{true})) {
            // 创建环信服务器上的账号
            PrefsHelper.getInstance(activity).putBoolean(key, false);
            new CreateAccountTask().execute(currentUsername, currentPassword);
        } else {  //登录环信账号
            login();
        }
    }

    /**
     * Reuses an existing SDK session when there is one and only reloads conversations; otherwise
     * it does a full login through onActivityResult().
     */
    public void login() {
        /*------- 判断当前账号是否已经登录过 -------*/
        if (EMChat.getInstance().isLoggedIn()) {
            // Conversations load on a worker thread, and both outcomes are posted back with
            // runOnUiThread so the listener runs on the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (backListener != null) {
                                    backListener.onLoginResult(false);
                                }
                            }
                        });
                        // Returning here keeps the success callback below from also firing after a
                        // failure.
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {

                        public void run() {
                            if (backListener != null) {
                                backListener.onLoginResult(true);
                            }
                        }
                    });
                }
            }).start();

        } else {
            onActivityResult();
        }
    }

    /**
     * Performs the SDK login with the stored id and password; it is reached from login() and from
     * CreateAccountTask after a successful creation. With either value empty nothing happens and
     * the listener is never called.
     */
    protected void onActivityResult() {
        if (StringUtils.isNotEmpty(currentUsername) &&
                StringUtils.isNotEmpty(currentPassword)) { //用户名或密码为空时不登录
            EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // A failed conversation load is reported as a failed login, even though the
                    // SDK login itself succeeded.
                    try {
                        // 登录成功后加载所有会话
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (backListener != null) {
                                    backListener.onLoginResult(false);
                                }
                            }
                        });
                        return;
                    }
                    // The success result is dropped while the activity is finishing; the failure
                    // paths post their result regardless.
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {

                            public void run() {
                                if (backListener != null) {
                                    backListener.onLoginResult(true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // The SDK error code and message are not passed on; the listener only receives
                    // false.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (backListener != null) {
                                backListener.onLoginResult(false);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 创建环信服务器上的账号
     */
    class CreateAccountTask extends AsyncTask<String, Void, String> {
        private CreateAccountTask() {
        }

        /**
         * params[0] is the id and params[1] the password, in the order excute() passes them.
         */
        @Override
        protected String doInBackground(String... params) {
            // 调用sdk注册方法
            String username = params[0];
            String pwd = params[1];
            try {
                // If creation throws for any reason, login() is scheduled on the UI thread and
                // null is returned, so onPostExecute does nothing.
                EMChatManager.getInstance().createAccountOnServer(username, pwd);
            } catch (Exception e) {
                // 创建失败时直接登录
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                });
                return null;
            }
            return username;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A non-null value means creation succeeded, so this logs in directly without the
            // isLoggedIn check in login().
            if (s != null) {
                onActivityResult();
            }
        }
    }

    /**
     * 根据登录方式获取环信id
     *
     * @return 环信id, 取不到时为空字符串
     */
    public String getUserId() {
        String currentUserName = "";
        // Returns the stored userName for an empty, "sns" or "MES" login type and the member's
        // unionid for any other type. For example, type "sns" with no stored userName falls
        // through and yields "".
        if (StringUtils.isEmpty(sharedPreferencesUtil.getString("loginType"))
                || sharedPreferencesUtil.getString("loginType").equals("sns")
                || sharedPreferencesUtil.getString("loginType").equals("MES")) {

            //本地保存的用户名不为空时直接使用
            String uid = sharedPreferencesUtil.getString("userName");
            if (StringUtils.isNotEmpty(uid)) {
                return uid;
            }

        } else if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("loginType"))
                && (!sharedPreferencesUtil.getString("loginType").equals("sns")
                || !sharedPreferencesUtil.getString("loginType").equals("MES"))) {
            //其他登录方式取会员的unionid
            AccountHelper accountHelper = new AccountHelper(activity);
            // With no stored member the method also returns the empty string.
            MemberView member = accountHelper.getMember();
            if (member != null) {
                return member.getUnionid();
            }

        }
        return currentUserName;
    }
}
