/*
 * Runs the settings ("more") screen: taps are routed through one click switch, and most entries
 * first pass LoginUtils.ensureLoggedIn before opening another activity. The exit row and the cache
 * size come from refreshState. refreshState runs once during setup and again whenever the member
 * table's ContentObserver fires, and each run measures the storage root on an AsyncTask. onResume
 * fetches the member profile when a sid is stored, and the profile lands in the shared `member`
 * field that the label and phone-binding entries read. Clearing the cache and logging out both
 * reset stored preferences and then leave the screen. Clearing the cache also deletes files on a
 * background thread and restarts at Welcome, and logging out posts to the server afterwards.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.bean.me.MemberAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.StrategyKeyDao;
import com.landanex.headline.db.dao.UrlDataCacheDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.AppUpdater;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.NetworkCallback;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.Welcome;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.shop.ui.usercentre.ComplainActivity;
import com.landanex.headline.ui.strategy.GifImageLoader;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener, NetworkCallback {
    private Activity activity;
    private LinearLayout exitLayout;

    TextView explainText;
    TextView phoneText;
    private CheckBox sinaSwitch;


    private MemberViewDao dataDao;

    private ContentObserver contentObserver;

    /**
     * Dispatches on msg.what. For 200 it reads the "url" string from the message bundle and the
     * JSON from msg.obj. A logout reply whose status code is "200" wipes the member table and the
     * stored sid, userName and password, then closes the screen. An edit reply with status "200"
     * shows a success toast. For 404 it shows a server error toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = "";
            switch (msg.what) {
                case 200: {
                    Bundle data = msg.getData();
                    String url = data.getString("url");
                    json = msg.obj.toString();
                    if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/logout.htm")) {
                        String code = JsonUtils.getStatusCode(json);
                        if (code.equals("200")) {
                            dataDao.deleteAll();
                            PrefsHelper.getInstance(activity).putValue("sid", "");
                            PrefsHelper.getInstance(activity).putValue("userName", "");
                            PrefsHelper.getInstance(activity).putValue("password", "");
                            finish();
                        }
                    } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/edit.htm")) {
                        String code = JsonUtils.getStatusCode(json);
                        if (code.equals("200")) {
                            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case 404:
                    Toast.makeText(activity, "访问服务器出错！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        activity = this;
        initViews();
    }

    private void initViews() {
        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(getString(R.string.home_lable_more));
        explainText = (TextView) findViewById(R.id.text_explain);
        phoneText = (TextView) findViewById(R.id.text_phonenum);
        findViewById(R.id.rl_more_phone).setOnClickListener(this);
        findViewById(R.id.rl_more_cache).setOnClickListener(this);
        findViewById(R.id.rl_more_update).setOnClickListener(this);
        findViewById(R.id.rl_more_about).setOnClickListener(this);

        findViewById(R.id.rl_more_we).setOnClickListener(this);
        findViewById(R.id.join_qq_qun_text_view).setOnClickListener(this);
        findViewById(R.id.re_sign).setOnClickListener(this);
        findViewById(R.id.re_complain).setOnClickListener(this);
        findViewById(R.id.re_usemessage).setOnClickListener(this);
        findViewById(R.id.re_common).setOnClickListener(this);
        findViewById(R.id.re_collection).setOnClickListener(this);
        findViewById(R.id.re_fore).setOnClickListener(this);
        findViewById(R.id.re_phone).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_version_num)).setText(DensityUtils.getVersionName(this));
        exitLayout = (LinearLayout) findViewById(R.id.btn_more_exit);

        sinaSwitch = (CheckBox) findViewById(R.id.oauth_sina_switch);
        sinaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance(getApplicationContext()).putValue("oauth_sina", isChecked);
            }
        });


        // The Handler is built on the UI thread during onCreate, so onChange runs there;
        // refreshState needs this because it changes view visibility.
        this.contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshState();
            }
        };

        // The observer is registered here and removed in onDestroy, so member-table changes keep
        // the exit row and cache size current for the life of the screen.
        this.dataDao = new MemberViewDao(SKGHeadlineApplication.getInstance());
        this.dataDao.registerObserver(this.contentObserver);
        refreshState();

        // The listener is already attached, so setChecked may fire it, but it only writes back the
        // value just read.
        boolean oauthSina = PrefsHelper.getInstance(getApplicationContext()).getValue("oauth_sina", false);
        sinaSwitch.setChecked(oauthSina);
    }

    /**
     * Sums byte lengths recursively: a plain file gives its length, and a directory gives the sum
     * over its children. When listFiles returns null, for example for a missing or unreadable
     * path, the result is 0. Example: a directory holding a 1024-byte file and a subdirectory with
     * a 2048-byte file gives 3072.
     */
    private long getFileSize(File f) {
        long size = 0;
        if (f.isFile()) {
            size = f.length();
        } else {
            File flist[] = f.listFiles();
            if (flist != null) {
                for (File aFlist : flist) {
                    size = size + getFileSize(aFlist);
                }
            }
        }

        return size;
    }

    /**
     * The exit row is shown, and its click listener attached, only while a non-empty sid is
     * stored. Each call also starts a new size scan, so every observer change re-measures the
     * cache.
     */
    private void refreshState() {
        String sid = PrefsHelper.getInstance(this).getValue("sid");
        if (StringUtils.isEmpty(sid)) {
            exitLayout.setVisibility(View.GONE);
        } else {
            exitLayout.setVisibility(View.VISIBLE);
            exitLayout.setOnClickListener(this);
        }

        new MoreActivity.CacheSizeTask().execute(StoragePaths.getRootDirectory());
    }

    /**
     * doInBackground walks the tree on a worker thread, and onPostExecute then writes the
     * formatted size to the cacheSize label on the UI thread.
     */
    class CacheSizeTask extends AsyncTask<File, Long, Long> {
        @Override
        protected Long doInBackground(File... params) {
            return computeSize(params);
        }

        @Override
        protected void onPostExecute(Long size) {
            showCacheSize(size);
        }

        protected Long computeSize(File... params) {
            return getFileSize(params[0]);
        }

        /**
         * Called only from onPostExecute; the super call is AsyncTask's default onPostExecute.
         */
        protected void showCacheSize(Long size) {
            super.onPostExecute(size);
            ((TextView) findViewById(R.id.cacheSize)).setText(FileUtils2.formatSize(size));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_sign:
                if (LoginUtils.ensureLoggedIn(this)) {
                    Intent intent1 = new Intent(this, MyLabelActivity.class);
                    // member stays null until loadMemberInfo succeeds, and until then this tap
                    // does nothing after the login check passes.
                    if (null != member) {
                        intent1.putExtra("memberId", member.getPartyId());
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.rl_more_phone:
                if (LoginUtils.ensureLoggedIn(activity)) {
                    Intent i = new Intent(activity, ForgetPasswordActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                }
                break;
            case R.id.re_collection:
                if (LoginUtils.ensureLoggedIn(activity)) {
                    Intent intent1 = new Intent(activity, MycollectionActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.re_complain:
                Intent feedbackIntent = new Intent(this, ComplainActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.re_fore:
                MobclickAgent.onEvent(this, "setting_revisepasswors");
                Analytics.reportEvent(this, "setting_revisepasswors");
                if (LoginUtils.ensureLoggedIn(this)) {
                    Intent intent1 = new Intent(this, UpdatePasswordActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.re_phone:
                MobclickAgent.onEvent(this, "setting_bingphone");
                Analytics.reportEvent(this, "setting_bingphone");
                if (LoginUtils.ensureLoggedIn(this)) {
                    Intent ir = new Intent(this, ForgetPasswordActivity.class);
                    // Type 4 is chosen only when the profile is loaded and has no mobile number.
                    // Otherwise type 2 is sent, including when the profile has not arrived yet.
                    if (null != member && StringUtils.isEmpty(member.getMobile())) {
                        ir.putExtra("type", 4);
                    } else {
                        ir.putExtra("type", 2);
                    }

                    startActivity(ir);
                }
                break;
            case R.id.re_usemessage:

                if (LoginUtils.ensureLoggedIn(this)) {
                    Intent intent_Message = new Intent(this, PersonalDataActivity.class);
                    startActivity(intent_Message);
                }
                break;
            case R.id.re_common://给个好评
                MobclickAgent.onEvent(this, "setting_givegood");
                Analytics.reportEvent(this, "setting_givegood");
                String name = getPackageName();
                // Builds a market: URI for this app's own package. If no installed app can handle
                // it, the ActivityNotFoundException is caught and only logged.
                Uri uri = Uri.parse("market://details?id=" + name);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.join_qq_qun_text_view: {
                MobclickAgent.onEvent(this, "setting_joinskgqq");
                Analytics.reportEvent(this, "setting_joinskgqq");
                openQqGroup();
                break;
            }
            case R.id.rl_more_cache:
                // Only the right-hand button does any work; the left one just dismisses.
                ChoiceDialog choiceDialog = new ChoiceDialog(this, 2, "重启应用释放更多空间", "", new ChoiceDialog.TwoButtonListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        dialog.dismiss();
                        MobclickAgent.onEvent(MoreActivity.this, "setting_claneca");
                        Analytics.reportEvent(MoreActivity.this, "setting_claneca");

                        // Before the restart, the "default_data" preference is copied into
                        // "user_channel" and the "frist" flag is set to "Y".
                        PrefsHelper.getInstance(activity).putValue("user_channel", PrefsHelper.getInstance(activity).getValue("default_data"));
                        PrefsHelper.getInstance(activity).putValue("frist", "Y");

                        ((TextView) findViewById(R.id.cacheSize)).setText(0 + "B");
                        Toast.makeText(MoreActivity.this.activity, getString(R.string.more_label_cache_success), Toast.LENGTH_SHORT).show();
                        // If the storage root exists, this empties the URL cache and strategy key
                        // tables, then force-deletes the whole root directory, only logging an
                        // IOException. After that it syncs the GIF disk cache and removes the SINA
                        // and QQ OAuth grants, whether or not the root existed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (FileUtils2.exists(StoragePaths.rootDir)) {
                                    new UrlDataCacheDao(MoreActivity.this.activity).deleteAll();
                                    new StrategyKeyDao(MoreActivity.this.activity).deleteAll();

                                    try {
                                        FileUtils.forceDelete(StoragePaths.getRootDirectory());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                GifImageLoader.getInstance(MoreActivity.this).syncDiskCache();
                                ShareManager.getInstance(activity).removeOauth(activity, SHARE_MEDIA.SINA);
                                ShareManager.getInstance(activity).removeOauth(activity, SHARE_MEDIA.QQ);

                            }
                        }).start();

                        // The restart is not ordered after the deletion thread: Welcome is started
                        // and the activities are finished right away while the thread may still be
                        // running.
                        startActivity(new Intent(MoreActivity.this, Welcome.class));
                        SKGHeadlineApplication.findMainActivity().finish();
                        SKGHeadlineApplication.finishActivities();
                        System.gc();
                    }
                }, null);
                choiceDialog.setTwoButtonTexts(getString(R.string.cancle), getString(R.string.restart));
                choiceDialog.show();
                break;
            case R.id.rl_more_update:
                MobclickAgent.onEvent(this, "setting_version");
                Analytics.reportEvent(this, "setting_version");
                checkUpdate();
                break;
            case R.id.btn_more_exit:
                MobclickAgent.onEvent(this, "setting_quitlogin");
                Analytics.reportEvent(this, "setting_quitlogin");
                // the session that logout.htm ends, read before it is cleared below
                final String logoutSid = PrefsHelper.getInstance(MoreActivity.this).getValue("sid");
                // Local state is cleared and the screen closed before the request is sent, so
                // leaving never waits on the network. Both response callbacks are empty, so a
                // failed logout call goes unnoticed.
                dataDao.deleteAll();
                PrefsHelper.getInstance(activity).putValue("sid", "");
                PrefsHelper.getInstance(activity).putValue("userName", "");
                PrefsHelper.getInstance(activity).putValue("password", "");
                PrefsHelper.getInstance(activity).putValue("user_channel", "");
                PrefsHelper.getInstance(activity).putValue("firstEdit_channel", "");
                PrefsHelper.getInstance(activity).putValue("first_weixin_circle", "");
                PointDefManager.getInstance().reset();
                finish();

                // getParams builds parameters only when asked for the logout URL and returns null
                // for any other URL. The session is sent as the sid captured above, because the
                // preference is already empty by now.
                VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/logout.htm").setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String requestUrl) {
                        if (requestUrl.equals("https://api.newsapp.example/biz/ou/v1/members/action/logout.htm")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("cartId", "");
                            params.put("sid", logoutSid);
                            return params;
                        }
                        return null;
                    }
                }).setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String requestUrl, String url, Object result) {
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorCode, String errorMsg) {
                    }
                }).doPost();
                break;
        }
    }

    /**
     * Opens the group card deep link in a new task. Any exception, such as no handling app or an
     * unsupported version, shows a toast and returns false; a successful start returns true.
     */
    private boolean openQqGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=QQ_GROUP_UIN&card_type=group&source=qrcode&jump_from=&auth="));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.showToast(R.string.not_install_mobile_qq);
            return false;
        }
    }

    private void checkUpdate() {
        // The activity passes itself as the NetworkCallback, so AppUpdater's replies land in the
        // methods below.
        AppUpdater updater = new AppUpdater(this, this, true);
        updater.checkUpdate();
    }

    /**
     * initialize is the only callback here with behavior: it shows an "already the latest version"
     * toast. The other callbacks are empty.
     */
    @Override
    public void initialize(Context context) {
        ToastUtils.showToast("已经是最新版了！");
    }

    @Override
    public void refresh(Context context) {
    }

    @Override
    public void initializeForced(Context context, boolean forced) {
    }

    @Override
    public void release(Context context) {

    }

    @Override
    public void reset() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataDao is set in initViews, and the observer registered there is removed here so the
        // DAO no longer calls into a destroyed activity.
        if (this.dataDao != null) {
            this.dataDao.unregisterObserver(contentObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("setting_enter");
        Analytics.reportPageStart("setting_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
        // The profile is refetched on every resume while logged in. The progress dialog shown here
        // is hidden in both the success and the failure callback.
        String sid = PrefsHelper.getInstance(this).getValue("sid");
        if (StringUtils.isNotEmpty(sid)) {
            showProgressDialog("正在加载中......");
            loadMemberInfo();
        }
    }

    /**
     * Null until the first successful profile load, then replaced on each later load.
     */
    MemberView member;

    public void loadMemberInfo() {
        String sid = PrefsHelper.getInstance(this).getValue("sid");
        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);

        // A GET carrying only the sid, whose reply is parsed as a MemberAPIResult.
        VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/getAttr.htm").setTypeClass(MemberAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String requestUrl) {
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String requestUrl, String url, Object result) {
                hideProgressDialog();
                if (StringUtils.isNotEmpty(result)) {
                    MemberAPIResult memberResult = (MemberAPIResult) result;
                    member = memberResult.getMemberView();
                    // The number replaces the layout's text only when the mobile is non-empty and
                    // not the literal quoted string "null". Otherwise both labels keep whatever
                    // they showed before.
                    if (StringUtils.isNotEmpty(member.getMobile()) && !"\"null\"".equals(member.getMobile())) {
                        explainText.setText("( 修改绑定 )");
                        phoneText.setText(StringUtils.nullToEmpty(member.getMobile()));
                    }
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String errorMsg) {
                hideProgressDialog();
            }
        }).doGet();
    }

    /**
     * Closes the page and session reporting that onResume opened, for both analytics clients.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("setting_enter");
        Analytics.reportPageEnd("setting_enter");
        MobclickAgent.onPause(this);
        Analytics.reportPageOut(this);
    }
}
