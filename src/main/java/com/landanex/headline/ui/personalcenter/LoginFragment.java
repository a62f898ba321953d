/*
 * Runs the sign-in screen: account and password login, plus QQ, WeChat and Weibo login started
 * through LoginManager. The login button checks lengths, saves the name and encoded password, and
 * posts them with this fragment as the response handler. onSuccess dispatches on the request URL:
 * the WeChat user-info reply leads to a third-party register request, and that reply comes back to
 * the same method. Replies from the login and register branches go to handleLoginResult, which on
 * status 200 replaces the locally stored member and finishes the host with RESULT_OK. The fields
 * loginInfo, loginType and sharedPrefs carry state between these callbacks.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.bean.me.UserLoginInfo;
import com.landanex.headline.bean.me.WeChatUserInfo;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.msg.PushUtil;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.LoginManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener ,IResponse<Object>{

    /**
     * Application context taken in onAttach; unlike hostActivity it is not cleared in onDetach,
     * and startThirdPartyLogin does nothing while it is null.
     */
    private Context appContext;
	/**
	 * Host activity, held only between onAttach and onDetach; the SSO setup in onCreateView is
	 * skipped while it is null.
	 */
	private Activity hostActivity;

	protected String tag = LoginFragment.class.getSimpleName();
	
    EditText usernameEdit;

    EditText passwordEdit;

	Button loginButton;

	Button sinaWeiboButton;

	Button qqLoginButton;

	/**
	 * Local member store; handleLoginResult empties it before inserting the newly logged-in
	 * member.
	 */
	MemberViewDao userDao;

	PrefsHelper sharedPrefs;

	/**
	 * Latest login or third-party register reply, overwritten by each matching onSuccess branch.
	 */
	UserLoginInfo loginInfo;
	WeChatUserInfo weChatUserInfo;
    /**
     * Static, so the level from the latest login is shared by every instance of this class; it is
     * also copied into preferences under "level" as a string.
     */
    static int userLevel;

	/**
	 * Read from the host intent's "id" extra at the end of onCreateView; when non-empty,
	 * handleLoginResult adds it to the result intent.
	 */
	String targetId;

	/**
	 * Read once per view creation; awardLoginTasks calls FollowApi.awardPoint(1) only when it is
	 * exactly "Y", and firstWeixinCircle does the same for awardPoint(2).
	 */
	String firstEditChannel;

	String firstWeixinCircle;
	/**
	 * Set only by startThirdPartyLogin, to "QQ", "weixin" or "weibo"; the register branch of
	 * onSuccess picks its analytics event from it.
	 */
	private String loginType;

	LinearLayout eyeLayout;

	ImageView eyeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are built here, before onCreateView, because the login click handler and
        // the response callbacks use them.
        userDao = new MemberViewDao(getActivity());
        sharedPrefs = PrefsHelper.getInstance(getActivity());

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 1.清空本地所有旧数据 2.登录成功，保存用户信息
     */
    private void handleLoginResult(UserLoginInfo userLoginInfo) {
        // The status code is parsed as an int, so a null or non-numeric code throws
        // NumberFormatException; a code not listed below falls through with no message.
        switch (Integer.parseInt(userLoginInfo.getStatusCode())) {
            case 200:
                // 先删除本地账号，然后将服务器账号信息保存
                userDao.deleteAll();
                // The login time lives on the reply wrapper, so it is copied onto the user entity
                // before that entity is inserted.
                userLoginInfo.getUserInfo().setLoginTime(userLoginInfo.getLoginTime());
                long generatedId = userDao.insert(userLoginInfo.getUserInfo());
                // Only a positive row id counts as stored; 0 or less shows the storage-failure
                // toast and leaves the screen open.
                if (generatedId > 0) {
                    // With a caller-supplied id, the host finishes with RESULT_OK and the id is
                    // put under "id" in the same intent object given to setResult.
                    if(StringUtils.isNotEmpty(targetId)){
                        Intent intent=new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        intent.putExtra("id",targetId);
                        getActivity().finish();
                    }else{
                        // Without an id, both branches of the "actionNeedLogin" check finish the
                        // host with RESULT_OK and an empty intent; the null check covers a
                        // detached fragment.
                        if (getActivity()!=null){
                            if (getActivity().getIntent().getBooleanExtra("actionNeedLogin", false)){
                                Intent intent=new Intent();
                                getActivity().setResult(Activity.RESULT_OK,intent);
                                getActivity().finish();
                            }else {
                                Intent intent=new Intent();
                                getActivity().setResult(Activity.RESULT_OK,intent);
                                getActivity().finish();
                            }
                        }
                    }
                } else {
                    Toast.makeText(SKGHeadlineApplication.getInstance(), "数据库存储失败", Toast.LENGTH_SHORT).show();
                }
                break;

            // Error statuses only show a toast, leaving the screen open for another attempt.
            case 403:
                Toast.makeText(SKGHeadlineApplication.getInstance(), "禁止访问", Toast.LENGTH_SHORT).show();
                break;
            case 600:
                Toast.makeText(SKGHeadlineApplication.getInstance(), "账号为空", Toast.LENGTH_SHORT).show();
                break;
            case 601:
                Toast.makeText(SKGHeadlineApplication.getInstance(), "密码为空", Toast.LENGTH_SHORT).show();
                break;
            case 602:
                Toast.makeText(SKGHeadlineApplication.getInstance(), "账号、密码错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        firstEditChannel = PrefsHelper.getInstance(getActivity()).getString("firstEdit_channel");
        firstWeixinCircle = PrefsHelper.getInstance(getActivity()).getString("first_weixin_circle");
        eyeLayout = (LinearLayout) view.findViewById(R.id.ll_eye);
        eyeImage = (ImageView) view.findViewById(R.id.image_eye);
        eyeLayout.setOnClickListener(this);
        // SSO is set up only while attached, since hostActivity is null before onAttach and after
        // onDetach.
        if(hostActivity != null){
            LoginManager.getInstance(appContext).initSso(hostActivity);
        }
        usernameEdit = (EditText)view.findViewById(R.id.et_username);
        // Touches on the root layout hide the keyboard; returning false leaves the touch
        // unconsumed so normal handling continues.
        view.findViewById(R.id.linearLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        loginButton = (Button) view.findViewById(R.id.btn_login);//登录按钮
        sinaWeiboButton = (Button) view.findViewById(R.id.btn_sina_weibo);//新浪微博登录
        sinaWeiboButton.setOnClickListener(this);
        qqLoginButton = (Button) view.findViewById(R.id.btn_qq_login);//qq登录
        qqLoginButton.setOnClickListener(this);
        view.findViewById(R.id.btn_weixin).setOnClickListener(this);
        view.findViewById(R.id.forgetpwd).setOnClickListener(this);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lengths are checked on trimmed text, so " abc " counts as 3 and is rejected,
                // while the untrimmed text is what gets stored and sent; the account must be 4 to
                // 30 characters and the password 4 to 16.
                if(usernameEdit.getText().toString().trim().length() <4 || usernameEdit.getText().toString().trim().length() >30){
                    Toast.makeText(getActivity(), "账户长度必须4至30位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(passwordEdit.getText().toString().trim().length() <4 || passwordEdit.getText().toString().trim().length() >16){
                    Toast.makeText(getActivity(), "密码长度必须4至16位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Name and encoded password are saved before the request is sent, so they stay
                // stored even if the login then fails.
                sharedPrefs.putString("userName", usernameEdit.getText().toString());
                // 存储密码
                sharedPrefs.putString("password",
                        PasswordEncoder.encode(passwordEdit.getText().toString()));

                // The reply is parsed as UserLoginInfo and delivered to this fragment's onSuccess,
                // which recognises it by this same URL.
                final HashMap<String, String> params = new HashMap<String, String>();//手机号登录接口参数
                params.put("loginName", usernameEdit.getText().toString());
                params.put("password", PasswordEncoder.encode(passwordEdit.getText().toString()));

                VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/login.htm").setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setTypeClass(UserLoginInfo.class).setResponse(LoginFragment.this).doPost();
                // "sns" becomes the member's login type in onSuccess when the reply has no cart
                // id; the progress dialog is hidden again in onSuccess or onFailure.
                PrefsHelper.getInstance(getActivity()).saveString("loginType", "sns");
                showProgressDialog("登录中……");
            }
        });
        //用户根据 ID  参数值进行判断处理：
        //跳转至当前登录页面的来源stageName
        targetId = getActivity().getIntent().getStringExtra("id");
        return view;
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_eye:
                // The flag starts true while the field is masked: a click shows plain text and
                // sets it false, the next click masks again and sets it true.
                if(passwordVisible){
                    eyeImage.setBackgroundResource(R.drawable.icon_open);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = false;
                }else{
                    eyeImage.setBackgroundResource(R.drawable.icon_close);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                break;
        case R.id.forgetpwd:
            // Started without a request code, so this screen's result never reaches
            // onActivityResult here.
            Intent intent=new Intent(getActivity(),ForgetPasswordActivity.class);
            intent.putExtra("type",1);
            startActivity(intent);
            break;
        case R.id.btn_weixin:
            startThirdPartyLogin(SHARE_MEDIA.WEIXIN);
            break;
        case R.id.btn_qq_login:
            startThirdPartyLogin(SHARE_MEDIA.QQ);
            break;
        case R.id.btn_sina_weibo:
            startThirdPartyLogin(SHARE_MEDIA.SINA);
            break;
		}
	}

    boolean passwordVisible = true;
	private void startThirdPartyLogin(SHARE_MEDIA shareMedia) {
		if(appContext != null){
			if(shareMedia != null){
				// Cleared first, so a platform other than the three listed leaves it empty and no
				// login starts.
				loginType = "";
				switch(shareMedia){
				case QQ:
					loginType = "QQ";
					break;
				case WEIXIN:
					loginType = "weixin";
					break;
				case SINA:
					loginType = "weibo";
					break;
				}
				if(!TextUtils.isEmpty(loginType)){
					// Saved before login starts because the register branch of onSuccess reads it
					// back onto the member; this fragment is passed as the response handler.
					PrefsHelper.getInstance(appContext).saveString("loginType", loginType);
					shareEnabled = true;
					LoginManager.getInstance(appContext).login(hostActivity, shareMedia, loginType,this);
				}
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
		if(activity != null){
			// Only the application context outlives detach, so later preference and LoginManager
			// calls don't need the activity.
			appContext = activity.getApplicationContext();
		}
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// onCreateView's SSO check relies on this being null once the fragment is detached.
		hostActivity = null;
	}
	protected boolean shareEnabled = true;

	@Override
	public void onSuccess(String url, String t, Object o) {
        if (getActivity() != null) {//防止fragment未attach到activity时，执行了方法导致崩溃
            // Runs for every success with a non-null payload, before the URL dispatch, reading
            // that payload as a UserLoginInfo to get its sid.
            loadWeMediaStatus(o);

            // The push client id is read once here and sent together with the new sid in both
            // login branches.
            String cid = PrefsHelper.getInstance(appContext).getString("cid");

            // Any reply text containing "accessToken" has that field stored as "access_token",
            // whichever URL it came from.
            if(t.contains("accessToken")){//第三方登录成功返回信息
                sharedPrefs.saveString("access_token", JsonUtils.getStringField(t, "accessToken"));
            }
            //隐藏进度条
            hideProgressDialog();
            if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/login.htm")) {//手机号码登录接口
                loginInfo = (UserLoginInfo) o;
                if (loginInfo != null) {
                    // The sid is saved whenever a reply object exists, even when it carries no
                    // user info.
                    sharedPrefs.putString("sid", loginInfo.getSid());
                }
                // Three outcomes: with user info the full success path runs; a reply without user
                // info still goes to handleLoginResult so its status can show an error toast; no
                // reply at all shows a generic failure toast.
                if(loginInfo != null && loginInfo.getUserInfo() != null){

                    userLevel = loginInfo.getUserInfo().getMeEntityView().getLevel();
                    PrefsHelper.getInstance(getActivity()).putString("level", "" + userLevel);
                    // Both branches call handleLoginResult; only a missing cart id makes the
                    // stored login type, defaulting to "sns", be set on the user first.
                    if (StringUtils.isNotEmpty(loginInfo.getUserInfo().getCartId())) {
                        handleLoginResult(loginInfo);
                    } else {
                        // 会员接口中没有返回cartId，存储登录类型
                        loginInfo.getUserInfo().setLoginType(
                                sharedPrefs.getStringWithDefault("loginType", new String[]{"sns"}));
                        handleLoginResult(loginInfo);
                    }
                    MobclickAgent.onEvent(getActivity(), "login_byphone");
                    //统计
                    Analytics.reportEvent(getActivity(), "login_byphone");
                    // 登录成功之后，发送cid
                    PushUtil.postCid(cid, loginInfo.getSid());
                    // 赠送登录积分
                    awardLoginTasks();
                    // Point rewards come after the local save: awardLoginTasks checks the
                    // first-action flags, and the login task is finished with whether the reply
                    // reports more than zero points.
                    PointDefManager.getInstance().finishTask("get_point_login", loginInfo.getPointCount() > 0);

                }else if(loginInfo != null){
                    handleLoginResult(loginInfo);
                }else{
                    Toast.makeText(getActivity(), "登录失败！", Toast.LENGTH_SHORT).show();
                }
            }else if(url.equals("https://api.weixin.qq.com/sns/userinfo")){
                // Parsed from the raw reply text rather than the typed payload.
                weChatUserInfo = JsonUtils.fromJson(t, WeChatUserInfo.class);
                // An avatar URL ending in "/0" has its "/0" text replaced with "/132" before it is
                // stored and sent.
                if(weChatUserInfo!=null&&weChatUserInfo.getHeadimgurl()!=null&&weChatUserInfo.getHeadimgurl().endsWith("/0")){
                    weChatUserInfo.setHeadimgurl(weChatUserInfo.getHeadimgurl().replace("/0","/132"));
                }
                //在微信授权登录后，如果weChatUserInfo是空就不需要调第三方登录接口
                if(weChatUserInfo!=null){
                    // Union id, nickname and avatar are kept under the third_* keys because the
                    // register branch below copies them from preferences onto the member.
                    String openId = weChatUserInfo.getUnionid();
                    PrefsHelper.getInstance(appContext).saveString("third_open_id", openId);
                    String userName = weChatUserInfo.getNickname();
                    PrefsHelper.getInstance(appContext).saveString("third_user_name", userName);
                    String userPhoto = weChatUserInfo.getHeadimgurl();
                    PrefsHelper.getInstance(appContext).saveString("third_user_photo", userPhoto);
                    final HashMap<String, String> params = new HashMap<>();//第三方登录的接口参数
                    params.put("unionId", openId);
                    params.put("nickname", userName);
                    params.put("profile", weChatUserInfo.getHeadimgurl());
                    params.put("thirdType", "weixin");
                    params.put("fromType", "app_android");
                    params.put("direct", "N");

                    // The register reply is parsed as UserLoginInfo and handled by the register
                    // branch of this method, since this fragment is the response handler.
                    VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm").setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String url) {
                            return params;
                        }
                    }).setTypeClass(UserLoginInfo.class).setResponse(this).doPost();
                }
            }else if(url.equals("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm")){//第三方登录注册接口调用成功
                // LoginManager's loading indicator is closed here on success, and in onFailure for
                // this URL and the WeChat user-info URL.
                LoginManager.getInstance(appContext).dismissLoading();
                loginInfo = (UserLoginInfo) o;
                if(loginInfo != null && loginInfo.getUserInfo() != null){
                    userLevel = loginInfo.getUserInfo().getMeEntityView().getLevel();
                    Logger.verbose("level", "level:"+userLevel);
                    PrefsHelper.getInstance(getActivity()).putString("level", "" + userLevel);
                    sharedPrefs.putString("sid", loginInfo.getSid());

                    // Unlike the phone path, the login type is always set here, and the stored
                    // third-party id, name and photo (empty string when absent) replace the
                    // member's fields before saving.
                    loginInfo.getUserInfo().setLoginType(sharedPrefs.getStringWithDefault("loginType", new String[]{"sns"}));
                    String openId = PrefsHelper.getInstance(appContext).getStringWithDefault("third_open_id", new String[]{""});
                    loginInfo.getUserInfo().setUnionid(openId);
                    String userName = PrefsHelper.getInstance(appContext).getStringWithDefault("third_user_name", new String[]{""});
                    loginInfo.getUserInfo().setPartyName(userName);
                    String userPhoto = PrefsHelper.getInstance(appContext).getStringWithDefault("third_user_photo", new String[]{""});
                    loginInfo.getUserInfo().setProfile(userPhoto);

                    handleLoginResult(loginInfo);
                    //登录成功之后，发送cid
                    PushUtil.postCid(cid, loginInfo.getSid());
                    awardLoginTasks();
                    PointDefManager.getInstance().finishTask("get_point_login", loginInfo.getPointCount() > 0);
                    // Picks which event name is sent to both trackers, using loginType from the
                    // last startThirdPartyLogin call.
                    if(loginType.equals("QQ")) {
                        MobclickAgent.onEvent(getActivity(), "login_byqq");
                        //统计
                        Analytics.reportEvent(getActivity(), "login_byqq");
                    }else if(loginType.equals("weibo")){
                        MobclickAgent.onEvent(getActivity(), "login_byweibo");
                        Analytics.reportEvent(getActivity(), "login_byweibo");
                    }else if(loginType.equals("weixin")){
                        MobclickAgent.onEvent(getActivity(), "login_byweixin");
                        Analytics.reportEvent(getActivity(), "login_byweixin");
                    }
                }else{
                    Toast.makeText(getActivity(), "登录失败！", Toast.LENGTH_SHORT).show();
                }
            }else if(url.equals("https://api.newsapp.example/ec/bbs/app/v1/bbsSubcribeCates.htm")){//专辑关注接口的回调，不处理
            }
        }
	}


    /**
     * 加载我媒体的状态
     * @param o
     */
    private void loadWeMediaStatus(Object o) {
        // Needs a non-empty sid in the payload; the reply's "status" is saved as "mediaStatus"
        // only when its status code is "200", and failures are ignored.
        if(o!=null){
            final String sid=((UserLoginInfo) o).getSid();
            if(!TextUtils.isEmpty(sid)){
                VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/weMedia/v1/get.htm").setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> post = new HashMap<String, String>();
                        post.put("sid", sid);
                        return post;
                    }
                }).setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String urlstr, String result, Object msgObj) {
                        if ("200".equals(JsonUtils.getStatusCode(result))) {
                            String status=JsonUtils.getStringField(result,"status");
                            PrefsHelper.getDefault().saveString("mediaStatus", status);
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String errMsg) {

                    }
                }).doGet();
            }
        }
    }

	@Override
	public void onFailure(String url, int statusCode, String error) {
        if (getActivity() != null) {//防止fragment未attach到activity的时候崩溃
            // The dialog is hidden for every failed request, whichever URL it came from.
            hideProgressDialog();
            if ("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm".equals(url)
                    || "https://api.weixin.qq.com/sns/userinfo".equals(url)) {// 如果是第三方登录的注册请求，弹窗消失、网络销毁
                LoginManager.getInstance(appContext).dismissLoading();
            }
            // An empty error text falls back to a generic server-error toast.
            if (TextUtils.isEmpty(error)) {
                ToastUtils.showToast("访问服务器出错！");
            } else {
                ToastUtils.showToast(error);
            }
        }

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from an activity started for result finishes the host with RESULT_OK as
        // well; other result codes keep the screen open.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        }
    }
    public void awardLoginTasks() {
        // Each flag must equal "Y" exactly; when both are set, awardPoint is called with 1 and
        // then with 2.
        if (StringUtils.isNotEmpty(firstEditChannel) && firstEditChannel.equals("Y")) {
            FollowApi.awardPoint(1);
        }
        if (StringUtils.isNotEmpty(firstWeixinCircle) && firstWeixinCircle.equals("Y")) {
            FollowApi.awardPoint(2);
        }
    }
}
