/*
 * Drives the settings screen: each row click goes through onClick to analytics events, login-gated
 * screen launches, cache clearing, update checking, store and group links, or a logout request. On
 * creation it registers a content observer with the account helper and starts a background
 * cache-size calculation. It shows the logout button only when a non-empty "sid" preference
 * exists, and onDestroy unregisters the observer. Each resume with a sid present fetches member
 * info over the network, and the member field is what the label and phone rows read. Cache size is
 * measured by a new CacheSizeTask after creation, after a login-state refresh and after a
 * successful cache clear.
 */
package com.landanex.shop.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.local.DatabaseCleaner;
import com.landanex.headline.ui.personalcenter.MyLabelActivity;
import com.landanex.headline.ui.personalcenter.MycollectionActivity;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.me.MemberAPIResult;
import com.landanex.shop.bean.me.MemberView;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.data.local.ImageCacheCleaner;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.shop.util.LoginCheck;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.network.AppUpdater;
import com.landanex.headline.network.NetworkCallback;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.usercentre.ComplainActivity;
import com.landanex.shop.ui.usercentre.personal.ForgetPasswordActivity;
import com.landanex.shop.ui.usercentre.personal.PersonalDataActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener,
		NetworkCallback {

	/**
	 * Alias of this, used as the Context for intents, toasts, login checks and cleaners.
	 */
	Activity activity;
	MemberView member;
	private LinearLayout exitLayout;
	private ContentObserver cacheObserver;
	AccountHelper memberManager;
	private CheckBox sinaSwitch;
	TextView explainText;
	TextView phoneNumText;
	private Handler handler = new MoreHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_more);
		this.activity = this;
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		this.initTitle();
		this.titleHelper.setStyle(4);
		this.titleHelper.setTitle(this.getString(R.string.home_lable_more));
		this.explainText = (TextView) this.findViewById(R.id.text_explain);
		this.phoneNumText = (TextView) this.findViewById(R.id.text_phonenum);

		this.findViewById(R.id.rl_more_phone).setOnClickListener(this);
		this.findViewById(R.id.rl_more_cache).setOnClickListener(this);
		this.findViewById(R.id.rl_more_update).setOnClickListener(this);
		this.findViewById(R.id.rl_more_about).setOnClickListener(this);
		this.findViewById(R.id.rl_more_we).setOnClickListener(this);
		this.findViewById(R.id.join_qq_qun_text_view).setOnClickListener(this);
		this.findViewById(R.id.re_sign).setOnClickListener(this);
		this.findViewById(R.id.re_complain).setOnClickListener(this);
		this.findViewById(R.id.re_usemessage).setOnClickListener(this);
		this.findViewById(R.id.re_common).setOnClickListener(this);
		this.findViewById(R.id.re_collection).setOnClickListener(this);
		this.findViewById(R.id.re_fore).setOnClickListener(this);
		this.findViewById(R.id.re_phone).setOnClickListener(this);
		this.exitLayout = (LinearLayout) this
				.findViewById(R.id.btn_more_exit);
		sinaSwitch = (CheckBox) this.findViewById(R.id.oauth_sina_switch);
		// The listener is attached before the checked state is restored from the "oauth_sina"
		// preference at the end of this method, so a stored true also reaches SinaSwitchListener
		// as a change.
		sinaSwitch.setOnCheckedChangeListener(new SinaSwitchListener(this));

		// 数据变化观察者
		cacheObserver = new CacheChangeObserver(this, new Handler());
		// 初始化用户管理者
		memberManager = new AccountHelper(
				SKGHeadlineApplication.getInstance());
		// 注册观察者
		memberManager.registerObserver(cacheObserver);
		// 缓存大小计算
		new CacheSizeTask().execute(AppFileUtil.getCacheDir());
		// 登录状态处理
		this.refreshLoginState();

		// 新浪微博授权开关
		sinaSwitch.setChecked(PrefsHelper.getInstance(getApplicationContext())
				.getBoolean("oauth_sina", false));

	}

	// 递归计算文件或目录大小
	private long calculateSize(File obj) {
		// A file returns its length; anything else is treated as a directory and summed
		// recursively. listFiles returns null for a missing path or an unreadable directory, so
		// those add 0. For example, a directory with files of 100 and 250 bytes and a subdirectory
		// holding one 50-byte file totals 400.
		if (obj.isFile()) {
			return obj.length();
		}
		File[] files = obj.listFiles();
		long size = 0;
		if (files != null) {
			for (File file : files) {
				size += calculateSize(file);
			}
		}
		return size;
	}

	/**
	 * 计算缓存文件大小，在异步线程中执行
	 */
	class CacheSizeTask extends AsyncTask<File, Object, Long> {

		/**
		 * doInBackground runs off the UI thread and onPostExecute runs on it, so the recursive
		 * walk stays off the main thread and the TextView is touched only in showCacheSize.
		 */
		@Override
		protected Long doInBackground(File... calculateDirs) {
			return calculateCacheSize(calculateDirs);
		}

		@Override
		protected void onPostExecute(Long calculateSize) {
			showCacheSize(calculateSize);
		}

		protected Long calculateCacheSize(File... calculateDirs) {
			// Only the first File passed to execute is measured, so execute must receive at least
			// one argument or this index throws.
			return calculateSize(calculateDirs[0]);
		}

		protected void showCacheSize(Long calculateSize) {
			// Runs on the UI thread through onPostExecute; the byte count is formatted by
			// FileUtils2 before it replaces the cacheSize text.
			super.onPostExecute(calculateSize);
			TextView cacheSizeTxt = (TextView) findViewById(R.id.cacheSize);
			cacheSizeTxt.setText(FileUtils2.formatSize(calculateSize));
		}
	}

	/**
	 * 处理用户登录状态
	 */
	final void refreshLoginState() {
		// A non-empty "sid" preference counts as logged in. Only then is the exit button shown and
		// given this listener; otherwise it is set to GONE and takes no layout space.
		if (!StringUtils.isEmpty(PrefsHelper.getInstance(this)
				.getString("sid"))) {
			exitLayout.setVisibility(View.VISIBLE);
			exitLayout.setOnClickListener(this);
		} else {
			exitLayout.setVisibility(View.GONE);
		}
		// 缓存大小计算
		new CacheSizeTask().execute(AppFileUtil.getCacheDir());
	}

	@Override
	public void onClick(View v) {
		// Several branches first record an analytics event, then use LoginCheck.checkLogin as a
		// gate, so the target screen opens only when it returns true.
		switch (v.getId()) {
		case R.id.re_sign: // 我的标签
			if (LoginCheck.checkLogin(this)) {
				Intent intent = new Intent(this, MyLabelActivity.class);
				// Nothing is started while member is still null, even after the login check
				// passes.
				if (this.member != null) {
					intent.putExtra("memberId", this.member.getPartyId());
					this.startActivity(intent);
				}
			}
			break;
		case R.id.rl_more_phone: // 绑定手机
			MobclickAgent.onEvent(this, "setting_bingphone");
			if (LoginCheck.checkLogin(this.activity)) {
				Intent intent = new Intent(this.activity,
						ForgetPasswordActivity.class);
				// The "type" extra is read by ForgetPasswordActivity; this row always passes 2.
				intent.putExtra("type", 2);
				this.startActivity(intent);

			}
			break;
		case R.id.re_collection: // 我的收藏
			MobclickAgent.onEvent(this, "setting_mycollect");
			if (LoginCheck.checkLogin(this.activity)) {
				startActivity(new Intent(this.activity,
						MycollectionActivity.class));
			}
			break;
		case R.id.re_complain: // 意见反馈
			MobclickAgent.onEvent(this, "setting_complain");
			startActivity(new Intent(this, ComplainActivity.class));
			break;
		case R.id.re_fore: // 修改密码
			MobclickAgent.onEvent(this, "setting_revisepasswors");
			if (LoginCheck.checkLogin(this)) {
				startActivity(new Intent(this, UpdatePasswordActivity.class));
			}
			break;
		case R.id.re_phone: // 关联手机
			MobclickAgent.onEvent(this, "setting_bingphone");
			if (LoginCheck.checkLogin(this)) {
				Intent intent = new Intent(this, ForgetPasswordActivity.class);
				// Type 4 is sent only when member info is loaded and its mobile is empty; a null
				// member or one with a mobile number gets 2. For example, a loaded member whose
				// mobile is "" gets 4.
				if (this.member != null
						&& StringUtils.isEmpty(this.member.getMobile())) {
					intent.putExtra("type", 4);
				} else {
					intent.putExtra("type", 2);
				}
				this.startActivity(intent);
			}
			break;
		case R.id.re_usemessage: // 个人资料
			if (LoginCheck.checkLogin(this)) {
				startActivity(new Intent(this, PersonalDataActivity.class));
			}
			break;
		case R.id.rl_more_cache: // 清理缓存
			// Clearing runs the image cache cleaner, then the database cleaner, then deletes the
			// cache directory; when cachePath does not exist, the success toast is shown without
			// any of these steps.
			MobclickAgent.onEvent(this, "setting_claneca");

			// 缓存目录存在时进行清理
			if (FileUtils2.exists(AppFileUtil.cachePath)) {
				// 清理缓存
				ImageCacheCleaner cacheCleaner = new ImageCacheCleaner(this.activity);
				cacheCleaner.clear();
				// 清理数据库缓存
				DatabaseCleaner databaseCleaner = new DatabaseCleaner(
						this.activity);
				databaseCleaner.clear();
				// 开始删除文件
				try {
					// forceDelete removes the directory recursively and throws IOException when it
					// cannot, which leads to the error toast. On success a new CacheSizeTask
					// measures the path again; if it is still absent, calculateSize returns 0 for
					// it.
					FileUtils.forceDelete(AppFileUtil.getCacheDir());
					Toast.makeText(this.activity,
							this.getString(R.string.more_label_cache_success),
							Toast.LENGTH_SHORT).show();
					// 更新缓存大小
					new CacheSizeTask().execute(AppFileUtil.getCacheDir());
				} catch (IOException e) {
					Toast.makeText(this.activity,
							this.getString(R.string.more_label_cache_error),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			// 如果不存在缓存文件
			else {
				Toast.makeText(this.activity,
						this.getString(R.string.more_label_cache_success),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_more_about: // 关于
			startActivity(new Intent(this.activity, AboutActivity.class));
			break;
		case R.id.rl_more_update:
			MobclickAgent.onEvent(this, "setting_version");

			this.checkUpdate();
			break;

		case R.id.re_common:
			MobclickAgent.onEvent(this, "setting_givegood");

			// Opens the store details page for this package through the market scheme, with
			// NEW_TASK added to the intent.
			Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.rl_more_we:
			startActivity(new Intent(this, FocusActivity.class));
			break;
		case R.id.join_qq_qun_text_view:
			MobclickAgent.onEvent(this, "setting_joinskgqq");

			this.openQqGroup();
			break;
		case R.id.btn_more_exit: // 退出登录
			MobclickAgent.onEvent(this, "setttng_quitlogin");

			// Logout is a POST to the logout URL. Building the request and handling the reply are
			// delegated to LogoutRequest and LogoutResponse, both given this activity.
			VolleyService.newInstance(ApiUrls.LOGOUT_URL)
					.setRequest(new LogoutRequest(this))
					.setResponse(new LogoutResponse(this))
					.doPost();

			break;
		}
	}

	/**
	 * Fires an intent that carries only a fixed group-card URI and NEW_TASK. When no installed app
	 * handles it, startActivity throws, the not-installed message is shown and false is returned.
	 */
	private boolean openQqGroup() {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=group&source=qrcode&jump_from=&auth="));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			ToastUtils.showMessageRes(R.string.not_install_mobile_qq);
		}
		return false;
	}

	/**
	 * 检查升级
	 */
	private void checkUpdate() {
		// AppUpdater receives this activity both as its Context and as its NetworkCallback, with
		// true as the third argument.
		new AppUpdater(this, this, true).checkUpdate();
	}

	/**
	 * Of the five NetworkCallback methods implemented here, only initialize has a body, which
	 * shows the already-latest toast.
	 */
	@Override
	public void refresh(Context context) {

	}

	@Override
	public void initializeForced(Context context, boolean updateAvailable) {

	}

	@Override
	public void initialize(Context context) {
		ToastUtils.showMessage("已经是最新版了！");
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
		// The null check covers a destroy before initViews assigned memberManager; the observer is
		// unregistered from the same helper it was registered with.
		if (memberManager != null) {
			memberManager.unregisterObserver(cacheObserver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so member info is fetched
		// again each time the screen returns while a sid is stored.
		if (StringUtils.isNotEmpty(PrefsHelper.getInstance(this)
				.getString("sid"))) {
			loadMemberInfo();
		}
	}

	/**
	 * 获取用户信息
	 */
	public void loadMemberInfo() {
		// The stored sid is the only parameter of a GET; the reply is parsed as MemberAPIResult
		// and handed to MemberInfoResponse.
		String sid = PrefsHelper.getInstance(this).getString("sid");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		VolleyService.newInstance(ApiUrls.MEMBER_INFO_URL)
				.setTypeClass(MemberAPIResult.class)
				.setRequest(new MemberInfoRequest(this, params))
				.setResponse(new MemberInfoResponse(this))
				.doGet();
	}
}
