/*
 * Runs one screen that, depending on the "type" argument, registers a phone account (mode 0),
 * changes a password (1), verifies the current phone (2) or binds a new phone (4), and also starts
 * third-party sign-in. onCreate reads the mode and any prefill values. onCreateView then shows and
 * hides widgets for that mode and attaches text watchers that put dashes into the phone number and
 * recolour the get-code button. Requesting an SMS code starts a background countdown thread that
 * posts to uiHandler; submitting validates the form and posts a code check, and its reply in
 * onSuccess chains to the register, update-password or edit-mobile request for the mode. The
 * fragment supplies each request's body (getParams) and receives its result (onSuccess,
 * onFailure), and both are chosen by exact URL match. Fields such as cleanMobile, requesting and
 * the "codeRid" preference carry state from one step to the next.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.me.RandomId;
import com.landanex.headline.bean.me.UserLoginInfo;
import com.landanex.headline.bean.me.WeChatUserInfo;
import com.landanex.headline.bean.personalcenter.BbsForumListAPIResult;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.msg.PushUtil;
import com.landanex.headline.network.DesCipher;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.Md5Util;
import com.landanex.headline.utils.PasswordEncoder;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.LoginManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 *
 */
public class RegisterFragment extends BaseFragment implements IDataCache,IRequest, IResponse<Object>{

    //mode = 0 注册
    //mode = 1 修改密码
    //mode = 2 修改手机号
    //mode = 4 绑定新手机号
    int mode,lastMessageWhat = 101, countdownSeconds;
    View rootView;
    EditText phoneInput, passwordInput, authCodeInput, confirmPasswordInput, inviteCodeInput;
    LinearLayout eyeLayout;
    private LinearLayout eyeLayout2;
    Button submitButton;
    TextView phoneNumberText, serviceHintText, getCodeButton;
    ImageView eyeIcon;
    /**
     * The bitmap arrives through uiHandler message 10 from loadCaptchaImage. In modes 0 and 1 the
     * typed image code must be non-empty before an SMS code can be requested or the form
     * submitted, and getParams sends it when no sid is stored.
     */
    private ImageView captchaImage, eyeIcon2; // 图形验证码，点击获取最新的验证码
    private EditText imageCodeInput; // 输入图形验证码

    private RelativeLayout pointCodeLayout;
    /**
     * phoneNumber, password and inviteCode start from the arguments, and a register-mode submit
     * overwrites them from the inputs. The register and login bodies read them. cleanMobile is the
     * dash-free number the last SMS code was requested for, and submitForm refuses any other
     * number. phoneDigits is the dash-free phone text from the latest watcher pass and feeds the
     * invite-code URL and body.
     */
    String phoneNumber, password, inviteCode, mobileLoginUrl, cleanMobile,phoneDigits;
    /**
     * Holds the parsed reply of the last code check, set in handleCheckCodeResult.
     */
    RandomId randomIdInfo;
    MemberViewDao memberDao;
    /**
     * requesting stays true from the moment a code check is posted until the final handler in that
     * chain or onFailure clears it, and submitForm returns at once while it is set. onClick's two
     * eye toggles share the single passwordHidden flag.
     */
    boolean requesting = false, passwordHidden = true;
    /**
     * Set in onDestroy; the countdown thread reads it after each one-second sleep and leaves its
     * loop when it is true.
     */
    private boolean destroyed;
    /**
     * Cancelled in onPause and when an SMS code request fails, but only if it is non-null.
     */
    Timer countdownTimer;
    /**
     * Keeps the most recent thread started by requestSmsCode so that onDestroy can interrupt it.
     */
    Thread countdownThread;
    MemberView memberInfo;
    PrefsHelper prefs;
    UserLoginInfo loginInfo;
    String pendingText = "";
    private final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * Built by createServiceDialog at the end of onCreateView and shown when serviceHintText is
     * tapped.
     */
    Dialog serviceDialog;



    /**
     * Without arguments the mode stays 0 (register) and the prefill fields stay null. The keys
     * read are "type", "phoneNumber", "passWord" and "requestCode".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("type", 0);
            phoneNumber = args.getString("phoneNumber");
            password = args.getString("passWord");
            inviteCode = args.getString("requestCode");
        }
        // The DAO's find() returns the locally stored member, which modes 2 and 4 use for the old
        // number and the user id. prefs stores the credentials, the sid and the random id across
        // requests.
        memberDao = new MemberViewDao(getActivity());
        prefs = PrefsHelper.getInstance(getActivity());
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds the fragment, so
     * the countdown and captcha threads hand their view updates over through it. Codes: 100 is one
     * countdown tick, 101 ends the countdown, and 10 carries a captcha bitmap. lastMessageWhat
     * records the latest code so the watchers can leave the button grey while a countdown runs.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            lastMessageWhat = msg.what;
            switch (what) {
                case 100:
                    // Shows the seconds left, for example "(59)" after the first tick of a
                    // 60-second countdown. The colour and background go grey on every tick.
                    getCodeButton.setText(getString(R.string.seconds) + "(" + countdownSeconds + ")");
                    getCodeButton.setTextColor(getResources().getColor(R.color.gray_88));
                    getCodeButton.setBackgroundResource(R.drawable.circle_login_gray_bg);
                    break;
                case 101:
                    getCodeButton.setTextColor(getResources().getColor(R.color.white));
                    getCodeButton.setBackgroundResource(R.drawable.circle_login_red_bg);
                    getCodeButton.setText(getString(R.string.getcode));
                    getCodeButton.setClickable(true);
                    // On 101 the button becomes clickable and red again, and a fresh captcha is
                    // fetched so the next code request uses a new image.
                    loadCaptchaImage(buildCaptchaUrl());
                    break;
                case 10:
                    Bitmap bit = (Bitmap) msg.obj;
                    captchaImage.setImageBitmap(bit);
                    break;
            }
        }
    };

    /**
     * rand lies in 10..209: Math.random() is in [0,1), times 200 and truncated gives 0..199, then
     * plus 10. A draw of 0.235 gives 47+10=57. The varying query parameter makes each load a
     * distinct request URL.
     */
    private String buildCaptchaUrl() {
        int randomNum = (int) (Math.random() * 200) + 10;
        return "https://api.newsapp.example/generateImage.do?rand=" + randomNum;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register1, null);
        serviceHintText = (TextView) rootView.findViewById(R.id.text_check);
        phoneNumberText = (TextView) rootView.findViewById(R.id.text_phonenumber);
        phoneInput = (EditText) rootView.findViewById(R.id.et_regname);
        passwordInput = (EditText) rootView.findViewById(R.id.et_regpwd);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.et_regpwd2);
        authCodeInput = (EditText) rootView.findViewById(R.id.et_authcode);
        inviteCodeInput = (EditText) rootView.findViewById(R.id.et_request);
        submitButton = (Button) rootView.findViewById(R.id.btn_register);
        eyeLayout = (LinearLayout) rootView.findViewById(R.id.ll_eye);
        eyeLayout2 = (LinearLayout)rootView.findViewById(R.id.ll_eye2);
        eyeIcon = (ImageView) rootView.findViewById(R.id.image_eye);
        eyeIcon2 = (ImageView) rootView.findViewById(R.id.image_eye2);
        // Both eye layouts route to this fragment's onClick, which toggles masking on the password
        // or the confirmation field.
        eyeLayout.setOnClickListener(this);
        eyeLayout2.setOnClickListener(this);
        getCodeButton = (TextView) rootView.findViewById(R.id.tv_chang_authcode);
        captchaImage = (ImageView) rootView.findViewById(R.id.iv_showCode);
        imageCodeInput = (EditText)rootView.findViewById(R.id.iv_show);
        pointCodeLayout = (RelativeLayout)rootView.findViewById(R.id.point_code);

        // Tapping the captcha loads a new image on a background thread.
        captchaImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadCaptchaImage(buildCaptchaUrl());
            }
        });

        // Opens LoginActivity with CLEAR_TOP and request code 20. onActivityResult finishes this
        // screen when that activity returns RESULT_OK.
        rootView.findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i, 20);

            }
        });

        // The three social buttons go through onClick to loginWithPlatform with the matching
        // SHARE_MEDIA value.
        rootView.findViewById(R.id.btn_sina_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.btn_qq_login).setOnClickListener(this);
        rootView.findViewById(R.id.btn_weixin).setOnClickListener(this);

        // Register mode shows the login entry and attaches the dash-formatting watcher here. The
        // rest of the register setup happens in the mode branch further down.
        if(mode == 0) {
            rootView.findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
            submitButton.setText("注册");

            addRegisterPhoneWatcher();
        }
        // Tapping the outer layout hides the keyboard. Returning false leaves the touch
        // unconsumed, so other handling of the event still runs.
        rootView.findViewById(R.id.linearLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        // Password change: hides the login entry and the social row, and loads a captcha now
        // because this mode needs an image code. Two watchers keep the get-code button grey until
        // both the phone and the image code fields hold text.
        if (mode == 1) {
            // 修改密码
            submitButton.setText("更改");
            submitButton.setText("更改");

            rootView.findViewById(R.id.loginLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_login).setVisibility(View.GONE);
            loadCaptchaImage(buildCaptchaUrl());
            addBindPhoneWatcher();
            addImageCodeWatcher();
        } else if (mode == 2) {
            // 绑定手机号
            submitButton.setText(getString(R.string.bingding));
            // Checking the old phone needs no password, so both password fields and the eye toggle
            // are hidden.
            passwordInput.setVisibility(View.GONE);
            confirmPasswordInput.setVisibility(View.GONE);
            eyeLayout.setVisibility(View.GONE);
            phoneInput.setHint("请输入旧手机号");
            memberInfo = memberDao.find();
            // The old number is prefilled and locked only when the stored member has one that is
            // neither empty nor the literal quoted text "null".
            if (memberInfo != null && StringUtils.isNotEmpty((Object) memberInfo.getMobile())
                    && !"\"null\"".equals(memberInfo.getMobile())) {
                phoneInput.setText(memberInfo.getMobile());
                phoneInput.setEnabled(false);
            }
            rootView.findViewById(R.id.btn_login).setVisibility(View.GONE);
            rootView.findViewById(R.id.loginLayout).setVisibility(View.GONE);
            // Modes 2 and 4 hide the image-code row. submitForm and requestSmsCode check the image
            // code only in modes 0 and 1.
            rootView.findViewById(R.id.img_code).setVisibility(View.GONE);
            submitButton.setText("确定");
        } else if(mode == 4){
            //绑定新手机号
            eyeLayout.setVisibility(View.GONE);
            serviceHintText.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.GONE);
            confirmPasswordInput.setVisibility(View.GONE);
            phoneInput.setHint("请输入新手机号");
            submitButton.setText(getString(R.string.confirm));
            rootView.findViewById(R.id.btn_login).setVisibility(View.GONE);
            rootView.findViewById(R.id.loginLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.text_check).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_code).setVisibility(View.GONE);

            // In mode 4 the get-code button colour follows the phone field alone, through this
            // watcher.
            addNewPhoneWatcher();
        }else if (mode == 0){
            // Register mode shows the invite code, get-code and image-code rows and the
            // confirmation field, loads the first captcha and watches the image code.
            eyeLayout.setVisibility(View.VISIBLE);
            submitButton.setText("注册");
            rootView.findViewById(R.id.et_request).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.re_getcode).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.img_code).setVisibility(View.VISIBLE);
            confirmPasswordInput.setVisibility(View.VISIBLE);
            loadCaptchaImage(buildCaptchaUrl());
            addImageCodeWatcher();
        }

        // Clicks run the checks in requestSmsCode. During a countdown the button is set
        // non-clickable, so taps do nothing until message 101 or resetGetCodeButton restores it.
        getCodeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestSmsCode();

            }
        });


        // Sets the starting colour only. Later colour changes come from the watchers and
        // uiHandler.
        if(mode == 0){
            //为注册模式时，获取验证码的按钮根据图形验证码的输入内容变化
            updateGetCodeButton(imageCodeInput);
        }else {
            //非注册时，通过手机号判断获取验证码的按钮状态
            updateGetCodeButton(phoneInput);
        }

        // In register mode the inputs are copied into phoneNumber, password and inviteCode first,
        // with dashes stripped, because getParams builds the register and login bodies from those
        // fields. Other modes keep the argument values. The trimmed SMS code then goes to
        // submitForm.
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mode == 0){
                    //处于注册模式
                    if(StringUtils.isEmpty((Object) phoneInput.getText().toString())){
                        Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        phoneNumber = phoneInput.getText().toString().replaceAll("-","");
                        password = passwordInput.getText().toString();
                        inviteCode = inviteCodeInput.getText().toString();
                    }
                }
                String authCode = authCodeInput.getText().toString().trim();
                submitForm(authCode);

            }
        });

        serviceHintText.setOnClickListener(new OnClickListener() {// 弹出客服电话对话框

            @Override
            public void onClick(View v) {
                serviceDialog.show();
            }
        });

        // The dialog is built once for each view creation and reused for every tap on the hint
        // text.
        createServiceDialog();

        // Calls LoginManager.initSso with the hosting activity during view creation, before any
        // social button can reach loginWithPlatform.
        LoginManager.getInstance((Context)getActivity()).initSso(getActivity());

        return rootView;
    }


    /**
     * Sets colours only: grey when the field is empty, red otherwise. Clickability is changed only
     * through setClickable in requestSmsCode, uiHandler and resetGetCodeButton.
     */
    private void updateGetCodeButton(final EditText editText){
        if (TextUtils.isEmpty(editText.getText().toString())) {
            getCodeButton.setTextColor(getResources().getColor(R.color.gray_88));
            getCodeButton.setBackgroundResource(R.drawable.circle_login_gray_bg);
        }else{
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setBackgroundResource(R.drawable.circle_login_red_bg);
        }
    }
    /**
     * 动态格式化手机
     */
    private boolean skipNextFormatCheck = false;
    /**
     * Inserted by the phone watchers and removed with replace or replaceAll before a number is
     * validated or sent.
     */
    private String separator = "-";

    /**
     * Each of these flags, and skipNextFormatCheck, guards one watcher. A watcher's own setText
     * fires onTextChanged again, so the flag is set just before setText, and the nested call
     * returns at once and clears it. Without this, each rewrite would trigger another rewrite.
     * skipNextPhoneSync serves the register and new-phone watchers, skipNextImageSync the mode-1
     * phone watcher, and skipNextFormatCheck the image-code watcher.
     */
    private boolean skipNextPhoneSync = false;
    private boolean skipNextImageSync = false;

    //新手机号按3-4-4分隔显示
    private void addNewPhoneWatcher() {
        // Mode 4 watcher: recolours the get-code button from the phone text, then rewrites the
        // phone as 3-4-4 digit groups.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // This is the nested callback caused by the setText below, so it only clears the
                // flag.
                if (skipNextPhoneSync) {
                    skipNextPhoneSync = false;
                    return;
                }

                if(getCodeButton != null){
                    //根据手机号输入内容改变获取验证码按钮的外观
                    if (StringUtils.isEmpty(arg0)) {
                        getCodeButton.setTextColor(getResources().getColor(R.color.gray_88));
                        getCodeButton.setBackgroundResource(R.drawable.circle_login_gray_bg);
                    }else{
                        // Red is restored only when no countdown is running, meaning the last
                        // handler message was 101 (countdown ended) or 10 (captcha shown). During
                        // ticks (100) the button stays grey.
                        if (lastMessageWhat == 101 || lastMessageWhat == 10) {
                            getCodeButton.setTextColor(getResources().getColor(R.color.white));
                            getCodeButton.setBackgroundResource(R.drawable.circle_login_red_bg);
                        }
                    }
                }

                // Set before setText so that the callback setText triggers is skipped.
                skipNextPhoneSync = true;

                // The dashes already in the text are removed first, so the groups are rebuilt from
                // bare digits on every change.
                phoneDigits = arg0.toString().replace(separator, "");

                String currentMobileNo = "";
                int index = 0;

                // Example "12345678901": more than 3 digits gives "123-" and index 3. The loop
                // runs while index+4 < 11, so 7 < 11 adds "4567-" and index becomes 7; 11 < 11
                // stops it. The tail "8901" gives "123-4567-8901". With exactly 3 digits no dash
                // is added. Because the comparison is strict, a group that ends the text gets no
                // trailing dash, so 7 digits give "123-4567".
                if (3 < phoneDigits.length()) {
                    currentMobileNo += phoneDigits.substring(0, 3) + separator;
                    index = 3;
                }


                while (index + 4 < phoneDigits.length()) {
                    currentMobileNo += phoneDigits.substring(index, index + 4) + separator;
                    index += 4;
                }

                // Appends the remaining 0 to 4 digits. Input longer than 11 digits simply gets
                // more 4-digit groups.
                currentMobileNo += phoneDigits.substring(index, phoneDigits.length());

                // setSelection moves the caret to the end after every rewrite, even when the edit
                // was made in the middle.
                phoneInput.setText(currentMobileNo);
                phoneInput.setSelection(currentMobileNo.length());


                // In register mode, once 11 digits are present, an invite-code lookup is queued on
                // the view's message queue to run half a second later.
                if(mode == 0 && phoneDigits.length() == 11){
                    //注册并且手机号输入完成时直接,获取邀请码
                    phoneInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchInviteCode();

                        }
                    },500);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    //注册模式下格式化手机号输入
    private void addRegisterPhoneWatcher(){
        // Register-mode watcher: the same 3-4-4 rewriting as above but without recolouring. In
        // mode 0 the button colour is handled by the image-code watcher and updateGetCodeButton.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if (skipNextPhoneSync) {
                    skipNextPhoneSync = false;
                    return;
                }
                // Raised before setText so the callback it causes returns early.
                skipNextPhoneSync = true;

                phoneDigits = arg0.toString().replace(separator, "");

                String currentMobileNo = "";
                int index = 0;

                if (3 < phoneDigits.length()) {
                    currentMobileNo += phoneDigits.substring(0, 3) + separator;
                    index = 3;
                }


                while (index + 4 < phoneDigits.length()) {
                    currentMobileNo += phoneDigits.substring(index, index + 4) + separator;
                    index += 4;
                }

                currentMobileNo += phoneDigits.substring(index, phoneDigits.length());

                // Replaces the text with the grouped form and puts the caret at the end.
                phoneInput.setText(currentMobileNo);
                phoneInput.setSelection(currentMobileNo.length());


                // Schedules fetchInviteCode 500 ms after the number reaches 11 digits. Each change
                // that leaves 11 digits schedules another lookup.
                if(mode == 0 && phoneDigits.length() == 11){
                    //注册并且手机号输入完成时直接,获取邀请码
                    phoneInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchInviteCode();

                        }
                    },500);



                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    //手机号输入框不为空且图形验证码输入框不为空时改变获取验证码按钮状态为可点击状态
    private void addBindPhoneWatcher(){
        // Mode 1 phone watcher: keeps the get-code button grey unless both the phone and the image
        // code hold text, then applies the same 3-4-4 rewrite. It uses skipNextImageSync as its
        // re-entry guard.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if (skipNextImageSync) {
                    skipNextImageSync = false;
                    return;
                }

                if(getCodeButton != null){
                    //手机号或图形验证码为空时置灰，否则恢复获取验证码按钮的外观
                    if (StringUtils.isEmpty(arg0) || StringUtils.isEmpty((Object) imageCodeInput.getText().toString())) {
                        getCodeButton.setTextColor(getResources().getColor(R.color.gray_88));
                        getCodeButton.setBackgroundResource(R.drawable.circle_login_gray_bg);
                    }else{
                        if (lastMessageWhat == 101 || lastMessageWhat == 10) {
                            getCodeButton.setTextColor(getResources().getColor(R.color.white));
                            getCodeButton.setBackgroundResource(R.drawable.circle_login_red_bg);
                        }
                    }
                }

                // Set before setText so the nested callback returns without rewriting again.
                skipNextImageSync = true;

                phoneDigits = arg0.toString().replace(separator, "");

                String currentMobileNo = "";
                int index = 0;

                if (3 < phoneDigits.length()) {
                    currentMobileNo += phoneDigits.substring(0, 3) + separator;
                    index = 3;
                }


                while (index + 4 < phoneDigits.length()) {
                    currentMobileNo += phoneDigits.substring(index, index + 4) + separator;
                    index += 4;
                }

                currentMobileNo += phoneDigits.substring(index, phoneDigits.length());

                // Writes the grouped digits back and moves the caret to the end.
                phoneInput.setText(currentMobileNo);
                phoneInput.setSelection(currentMobileNo.length());

                if(mode == 0 && phoneDigits.length() == 11){
                    //注册并且手机号输入完成时直接,获取邀请码
                    phoneInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchInviteCode();

                        }
                    },500);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    //图形验证码输入框不为空且手机号输入框不为空时改变获取验证码按钮状态为可点击状态
    private void addImageCodeWatcher() {
        // Image-code watcher (modes 0 and 1): recolours the get-code button from both fields and
        // writes the same text back with the caret at the end.
        imageCodeInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }


            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if (skipNextFormatCheck) {
                    skipNextFormatCheck = false;
                    return;
                }

                if(getCodeButton != null ){
                    //图形验证码或手机号为空时置灰，否则恢复获取验证码按钮的外观
                    if (StringUtils.isEmpty(arg0) || StringUtils.isEmpty((Object) phoneInput.getText().toString())) {
                        getCodeButton.setTextColor(getResources().getColor(R.color.gray_88));
                        getCodeButton.setBackgroundResource(R.drawable.circle_login_gray_bg);
                    }else{
                        if (lastMessageWhat == 101 || lastMessageWhat == 10) {
                            getCodeButton.setTextColor(getResources().getColor(R.color.white));
                            getCodeButton.setBackgroundResource(R.drawable.circle_login_red_bg);
                        }
                    }
                }

                // Guard for the setText on the next line, whose nested onTextChanged returns at
                // once.
                skipNextFormatCheck = true;

                // Writes the same characters back, and setSelection places the caret after them.
                imageCodeInput.setText(arg0);
                imageCodeInput.setSelection(arg0.length());

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    //邀请码
    public void fetchInviteCode(){
        //获取邀请码
        submitButton.setText("正在获取邀请码...");
        // Submit is disabled until the invite-code reply in onSuccess sets the label back to "注册"
        // and makes the button clickable again.
        submitButton.setClickable(false);
        // {mobile} is replaced by the dash-free digits. The resulting URL is kept in
        // inviteCodeUrl, because onSuccess and getParams recognise this request only by exact
        // string equality with it.
        inviteCodeUrl = "https://api.newsapp.example/ec/bbs/app/v1/getInitaCodeByMobile/{mobile}.htm".replace("{mobile}",phoneDigits);
        // With data parsing turned off, onSuccess reads the invite code from the raw data string
        // with JsonUtils.
        VolleyService.newInstance(inviteCodeUrl).setDataParse(false).setRequest(this).setResponse(this).doPost();
    }

    private String inviteCodeUrl = "";

    /**
     * 表单提交验证
     */
    @SuppressWarnings("deprecation")
	private void submitForm(String authCode) {
        // Checks run in this order, and the first failure shows a toast and returns: request in
        // flight, phone format, image code (modes 0 and 1), SMS code, same-number rejection (mode
        // 4), password length and match (modes 0 and 1), number equal to the one the code was sent
        // to. Only then is the code check posted.
        if (requesting) return;

        if (StringUtils.isEmpty((Object) phoneInput.getText().toString()) ||
                !isValidPhoneNumber(phoneInput.getText().toString().replaceAll("-",""))) {
            Toast.makeText(getActivity(), "手机号输入不正确哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if((mode == 0||mode == 1)&& StringUtils.isEmpty((Object) imageCodeInput.getText().toString().trim())){
            Toast.makeText(getActivity(), "请先输入图片验证码哦", Toast.LENGTH_LONG).show();
            return;
        }

        if (authCode == null || authCode.equals("")) {
            Toast.makeText(getActivity(), "没有填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String inputMobile = phoneInput.getText().toString().replaceAll("-","");

        // Binding a new phone fails when the number equals the stored member's current mobile.
        if (mode == 4 && inputMobile.equals(memberDao.find().getMobile())) {
            Toast.makeText(getActivity(), "手机号已使用", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mode != 2 && mode != 4) {
            // The trimmed password must be 4 to 16 characters inclusive: "abc" is rejected and
            // "abcd" accepted. The confirmation is also compared after trimming.
            if (passwordInput.getText().toString().trim().length() < 4
                    || passwordInput.getText().toString().trim().length() > 16) {
                Toast.makeText(getActivity(), "密码长度必须4至16位", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                Toast.makeText(getActivity(), "两次输入的密码不同", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // cleanMobile is recorded in requestSmsCode. If no code was requested (cleanMobile is
        // null) or the number was edited afterwards, equals fails and submission stops here.
        if (!inputMobile.equals(cleanMobile)) {
            Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_LONG).show();
            return;
        }

        // Modes 0 and 4 show the "注册中……" text; modes 1 and 2 show the loading string resource.
        if (mode != 1 && mode != 2) {
            showProgressDialog("注册中……", true);
        } else {
            showProgressDialog(getString(R.string.applicationLoading), true);
        }

        if(mode == 0){
            MobclickAgent.onEvent(getActivity(), "register_unique");
            Analytics.reportEvent(getActivity(), "register_unique");
        }

        // The body comes from getParams: the saved "codeRid" and an MD5 of it joined with the
        // typed code. The reply reaches onSuccess, which continues the chain for the current mode.
        VolleyService.newInstance("https://api.newsapp.example/biz/gl/v1/checkValidCode.htm")
                .setTypeClass(RandomId.class).setRequest(RegisterFragment.this).setResponse(RegisterFragment.this).doPost();
        // Stays true until the chained handler or onFailure clears it, which blocks repeated
        // submits.
        requesting = true;
    }

    /**
     * Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9. "13000000000"
     * matches, while "12000000000" (second digit 2) and a 10-digit string do not. The input must
     * already have its dashes removed.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {// 验证手机
        Pattern p = Pattern.compile("^1[3-9][0-9]{9}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * Only countdownTimer is cancelled here. The countdown thread keeps running until it reaches
     * zero or sees destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Sets destroyed and interrupts the countdown thread. An interrupt during its sleep raises
     * InterruptedException, which is printed, and the loop then sees destroyed and breaks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (countdownThread != null && !countdownThread.isInterrupted()) {
            try {
                countdownThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //请求手机验证码
    protected void requestSmsCode() {
        //得到验证码
        if (StringUtils.isEmpty((Object) phoneInput.getText().toString())
                || !isValidPhoneNumber(phoneInput.getText().toString().replaceAll("-",""))) {
            Toast.makeText(getActivity(), "手机号输入不正确哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if((mode == 0||mode == 1) && StringUtils.isEmpty((Object) imageCodeInput.getText().toString())){

            Toast.makeText(getActivity(), "请先输入图片验证码哦", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dash-free number is saved so that submitForm can later require the same number. The
        // button is greyed and made non-clickable for the countdown.
        cleanMobile = phoneInput.getText().toString().replaceAll("-","");
        getCodeButton.setClickable(false);
        getCodeButton.setBackgroundResource(R.drawable.circle_login_gray_bg);
        getCodeButton.setTextColor(getResources().getColor(R.color.gray_88));

        // Starts the countdown from 60. resetGetCodeButton and the thread below write the same
        // field.
        countdownSeconds = 60;

        // The reply goes to handleValidCodeResult, which stores the returned random id as
        // "codeRid" for the later check request.
        VolleyService.newInstance("https://api.newsapp.example/biz/gl/v3/getValidCode.htm")
                .setTypeClass(RandomId.class).setRequest(this).setResponse(this).doPost();

        // 开启线程每秒更新倒计时按钮
        countdownThread = new Thread(new Runnable() {
            boolean running = true;

            @Override
            public void run() {
                // Each pass decrements and posts tick 100. When the count reaches 0 it posts 101
                // and stops. From 60 that gives ticks showing 59 down to 0 with 59 one-second
                // sleeps, then 101. resetGetCodeButton sets the count to 1 so the next pass drops
                // to 0 and posts 101.
                while (countdownSeconds > 0) {
                    --countdownSeconds;
                    uiHandler.sendEmptyMessage(100);
                    if (countdownSeconds == 0) {
                        uiHandler.sendEmptyMessage(101);
                        break;
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stops the loop once onDestroy has run, so no more messages are posted after
                    // the fragment is gone.
                    if (destroyed) break;
                }
            }
        });
        countdownThread.start();
    }

    /**
     * 处理普通用户名和密码登录后的回调
     * @param info
     */
    private void handleMobileLoginResult(UserLoginInfo info) {
        // The progress dialog is hidden through the host only when the host is a
        // BaseFragmentActivity.
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
        	((BaseFragmentActivity)getActivity()).hideProgressDialog();
        }
        // The status string is parsed as an int and mapped to a toast. Codes not listed here
        // produce no message.
        int statusCode = Integer.parseInt(info.getStatusCode());
        switch (statusCode) {
            case 200:
                // On 200 every stored member row is removed and the new user is inserted with the
                // reply's login time. A positive row id means it was stored, and the host then
                // finishes with RESULT_OK.
                memberDao.deleteAll();
                info.getUserInfo().setLoginTime(info.getLoginTime());
                long generatedId = memberDao.insert(info.getUserInfo());
                if (generatedId > 0) {
                    if (getActivity() != null) {
                        if (getActivity().getIntent().getBooleanExtra("actionNeedLogin", false)) {
                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "数据库存储失败", Toast.LENGTH_SHORT).show();
                }
                //广播登录成功
                Intent broadDef = new Intent("action_login_success");
                SKGHeadlineApplication.getInstance().sendBroadcast(broadDef);
                break;
            case 403:
                Toast.makeText(getActivity(), "禁止访问", Toast.LENGTH_SHORT).show();
                break;
            case 600:
                Toast.makeText(getActivity(), "账号为空", Toast.LENGTH_SHORT).show();
                break;
            case 601:
                Toast.makeText(getActivity(), "密码为空", Toast.LENGTH_SHORT).show();
                break;
            case 602:
                Toast.makeText(getActivity(), "账号、密码错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 处理注册结果，需要时继续登录
     * @param info
     */
    private void handleRegisterResult(UserLoginInfo info, boolean isNeedLogin) {
        // Used for both phone registration (isNeedLogin true) and third-party registration
        // (false). On 200 the user row is inserted first.
        int statusCode = Integer.parseInt(info.getStatusCode());
        switch (statusCode) {
            case 200:
                long generatedId = memberDao.insert(info.getUserInfo());
                // Phone registration saves the user name and the encoded password in preferences,
                // then posts the login request. That reply is handled by handleLoginResult.
                if(isNeedLogin){
                    prefs.putString("userName", phoneNumber);
                    prefs.putString("password", PasswordEncoder.encode(password));
                    VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/login.htm")
                            .setTypeClass(UserLoginInfo.class)
                            .setRequest(RegisterFragment.this)
                            .setResponse(RegisterFragment.this)
                            .doPost();
                }
                // A positive row id ends the host with RESULT_OK. Otherwise a storage-failure
                // toast is shown.
                if (generatedId > 0) {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(SKGHeadlineApplication.getInstance(), "数据库存储失败", Toast.LENGTH_SHORT).show();
                }
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "register_succeed");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "register_succeed");
                break;
            // Each error status hides the progress dialog and shows its message. An unlisted
            // status shows the generic failure text followed by the number, for example 999.
            case 403:
            	hideProgressDialog();
                Toast.makeText(SKGHeadlineApplication.getInstance(), "禁止访问", Toast.LENGTH_SHORT).show();
                break;
            case 600:
            	hideProgressDialog();
                Toast.makeText(SKGHeadlineApplication.getInstance(), "账号为空", Toast.LENGTH_SHORT).show();
                break;
            case 607:
            	hideProgressDialog();
                Toast.makeText(SKGHeadlineApplication.getInstance(), "手机号码已使用", Toast.LENGTH_SHORT).show();
                break;
            case 601:
            	hideProgressDialog();
                Toast.makeText(SKGHeadlineApplication.getInstance(), "密码为空", Toast.LENGTH_SHORT).show();
                break;
            case 603:
            	hideProgressDialog();
                Toast.makeText(SKGHeadlineApplication.getInstance(), "账号已存在", Toast.LENGTH_SHORT).show();
                break;
            default:
            	hideProgressDialog();
                Toast.makeText(SKGHeadlineApplication.getInstance(), "注册失败   " + statusCode, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 处理登录结果
     *
     */
    private void handleLoginResult(Object info) {
        // A null reply or one without user data counts as failure. Otherwise the sid is saved
        // before handleMobileLoginResult stores the member, and the "get_point_login" task is
        // reported with whether pointCount is above 0.
        loginInfo = (UserLoginInfo) info;
        if (loginInfo != null && loginInfo.getUserInfo() != null) {
            PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).putString("sid", loginInfo.getSid());

            handleMobileLoginResult(loginInfo);
            PointDefManager.getInstance().finishTask("get_point_login", loginInfo.getPointCount() > 0);
        } else {
            Toast.makeText(SKGHeadlineApplication.getInstance(), "注册失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理校验验证码的结果
     *
     */
    private void handleCheckCodeResult(Object info) {
        // The stored member is reloaded because the mode 2 and 4 branches need it, and getParams
        // reads its user id for the edit-mobile body.
        randomIdInfo = (RandomId) info;
        memberInfo = memberDao.find();
        // Only a non-empty reply with status "200" continues the chain. The next request is
        // update-password for mode 1, edit-mobile for modes 2 and 4, or register for mode 0.
        // requesting stays set until that request's handler clears it.
        if (StringUtils.isNotEmpty(randomIdInfo) && randomIdInfo.getStatusCode().equals("200")) {
            if (mode == 1) {
                VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/updatePassword.htm")
                        .setTypeClass(BaseAPIResult.class).setRequest(this).setResponse(this)
                        .doPost();
            } else if (mode == 2) {
                // If the host is gone or no member is stored, the chain stops and only the dialog
                // is hidden.
                if (getActivity() != null && memberInfo != null) {
                    VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/editMemberMobile.htm")
                            .setTypeClass(UserLoginInfo.class).setRequest(this).setResponse(this)
                            .doPost();
                } else {
                    hideProgressDialog();
                }
            }else if(mode == 4){
                if (getActivity() != null && memberInfo != null) {
                    //进行绑定新手机号操作
                    VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/editMemberMobile.htm")
                            .setTypeClass(UserLoginInfo.class).setRequest(this).setResponse(this)
                            .doPost();
                } else {
                    hideProgressDialog();
                }
            }else if (mode == 0) {
                // The credentials are saved before registering. The stored password is
                // PasswordEncoder's output, never the typed text.
                prefs.putString("userName", phoneNumber);
                prefs.putString("password", PasswordEncoder.encode(password));
                VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/registerByMobile.htm")
                        .setTypeClass(UserLoginInfo.class).setRequest(this).setResponse(this)
                        .doPost();
            }
        }else {
            // A failed check clears requesting so the user can submit again.
            hideProgressDialog();
            requesting = false;
            Toast.makeText(SKGHeadlineApplication.getInstance(), "验证码错误或超时", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改密码结果
     *
     */
    private void handleUpdatePasswordResult(Object info) {
        // Clears the in-flight flag and the dialog before looking at the result, so every outcome
        // re-enables submission.
        requesting = false;
        hideProgressDialog();
        BaseAPIResult updatePassword = (BaseAPIResult) info;
        if (updatePassword != null) {
            // On 200 the phone text and the encoded new password are saved and the host is closed.
            // 607 and 609 map to string resources, and any other status shows nothing.
            if (updatePassword.getStatusCode().equals("200")) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "资料修改成功", Toast.LENGTH_SHORT).show();
                prefs.putString("userName", phoneInput.getText().toString());
                prefs.putString("password", PasswordEncoder.encode(passwordInput.getText().toString()));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (updatePassword.getStatusCode().equals("607")) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), getString(R.string.statuscode_607), Toast.LENGTH_SHORT).show();
            } else if (updatePassword.getStatusCode().equals("609")) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), getString(R.string.statuscode_609), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SKGHeadlineApplication.getInstance(), "访问服务器出错！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改手机结果
     *
     */
    protected void handleEditMobileResult(Object info) {
        // A null reply shows the statuscode_1 message. Every path ends by hiding the dialog and
        // clearing requesting.
        UserLoginInfo ui = (UserLoginInfo) info;
        if (ui != null) {
            // Success needs status "200" and user data. The point task is reported, the stored
            // member is replaced, tab 3 is selected and MainActivity is opened before this host
            // finishes.
            if (ui.getStatusCode().equals("200") && ui.getUserInfo() != null) {
            	PointDefManager.getInstance().finishTask("get_point_phone", true);
                memberDao.deleteAll();
                ui.getUserInfo().setLoginTime(ui.getLoginTime());
                memberDao.insert(ui.getUserInfo());
                Toast.makeText(SKGHeadlineApplication.getInstance(), "修改注册手机号成功", Toast.LENGTH_SHORT).show();
                SKGHeadlineApplication.setSelectedTab(3);
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
            } else if (ui.getStatusCode().equals("1")) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), getString(R.string.statuscode_1), Toast.LENGTH_SHORT).show();
            } else if (ui.getStatusCode().equals("604")) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), getString(R.string.statuscode_604), Toast.LENGTH_SHORT).show();
            } else if (ui.getStatusCode().equals("605")) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), getString(R.string.statuscode_605), Toast.LENGTH_SHORT).show();
            } else if (ui.getStatusCode().equals("403")) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), getString(R.string.statuscode_403), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "修改手机注册号码失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SKGHeadlineApplication.getInstance(), getString(R.string.statuscode_1), Toast.LENGTH_SHORT).show();
        }
        hideProgressDialog();
        requesting = false;
    }

    @Override
    public String queryCacheData(String url) {

        return null;
    }

    @Override
    public void onSaveCacheData(String url, String responseString) {

    }

    /**
     * Success needs status "200" and a non-empty random id, which is stored under "codeRid" for
     * the checkValidCode body.
     */
    private void handleValidCodeResult(Object info) {
        RandomId ri = (RandomId) info;
        if (ri != null && ri.getStatusCode().equals("200") && StringUtils.isNotEmpty((Object) ri.getRandomId())) {
            String rid = ri.getRandomId();
            prefs.saveString("codeRid", rid);
        } else {
            // On failure requesting is cleared, the timer is cancelled if present, and message 101
            // restores the button and loads a new captcha.
            requesting = false;
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            uiHandler.sendEmptyMessage(101);
            Toast.makeText(SKGHeadlineApplication.getInstance(), "验证码获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every request posted with this fragment as its response lands here. The dialog is hidden
     * first, then exact URL matching picks the handler.
     */
    @Override
    public void onSuccess(String url, String data, Object info) {
        hideProgressDialog();
        // Registration reply: the sid is stored, then handleRegisterResult inserts the user and
        // posts the follow-up login.
        if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/registerByMobile.htm")) {
            //注册成功判断是否需要进行登录操作
            UserLoginInfo loginInfo = (UserLoginInfo) info;
            prefs.putString("sid", loginInfo.getSid());
            handleRegisterResult(loginInfo, true);
            requesting = false;

        } else if (url.equals(mobileLoginUrl)) {

        } else if(url.equals(inviteCodeUrl)){
            //邀请码
            submitButton.setText("注册");
            // The invite-code lookup re-enables submit whatever the reply contains.
            submitButton.setClickable(true);

            // The code is filled in only when the raw data and its "invitaCode" field are
            // non-empty. A null key listener then stops the user from typing into that field.
            if (StringUtils.isNotEmpty((Object) data) && StringUtils.isNotEmpty((Object) JsonUtils.getStringField(data, "invitaCode"))) {
                inviteCodeInput.setText(JsonUtils.getStringField(data, "invitaCode"));
                inviteCodeInput.setKeyListener(null);
            }

        }  else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/login.htm")) {
            // The login reply after registration goes through handleLoginResult.
            handleLoginResult(info);

        } else if (url.equals("https://api.newsapp.example/biz/gl/v3/getValidCode.htm")) {
            // The SMS-code reply stores the random id or ends the countdown on failure.
            handleValidCodeResult(info);

        } else if (url.equals("https://api.newsapp.example/biz/gl/v1/checkValidCode.htm")) {

            // In mode 2 a successful code check opens ForgetPasswordActivity with type 4 (the
            // new-phone step) and closes this host. The other modes continue in
            // handleCheckCodeResult.
            if (mode == 2){
                requesting = false;
                Intent it = new Intent(SKGHeadlineApplication.getInstance(),ForgetPasswordActivity.class);
                it.putExtra("type",4);
                startActivity(it);
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }else {
                handleCheckCodeResult(info);
            }
        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/updatePassword.htm")) {
            handleUpdatePasswordResult(info);

        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/editMemberMobile.htm")) {
            //修改成功手机号码
            handleEditMobileResult(info);

        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/mobileLogin.htm")) {
            handleLoginResult(info);

        } else if (url.equals("https://api.weixin.qq.com/sns/userinfo")) {
            // WeChat profile reply from LoginManager's flow. A photo URL ending in "/0" has "/0"
            // replaced by "/132" before anything is saved.
            this.weChatUser = JsonUtils.fromJson(data, WeChatUserInfo.class);
            if (weChatUser != null) {
                String photo = weChatUser.getHeadimgurl();
                if (photo.endsWith("/0")) {
                    weChatUser.setHeadimgurl(photo.replace("/0", "/132"));
                }

                String unionId = this.weChatUser.getUnionid();
                // The union id, nickname and photo are saved under third_* keys. The thridRegister
                // handler reads them back onto the stored user.
                PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).saveString("third_open_id", unionId);
                String nickName = this.weChatUser.getNickname();
                PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).saveString("third_user_name", nickName);
                String headImg = this.weChatUser.getHeadimgurl();
                PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).saveString("third_user_photo", headImg);

                //请求接口
                final HashMap<String, String> params = new HashMap<>();
                // The body for the third-party registration is built here and returned from an
                // anonymous IRequest, so getParams is not used. "direct" is sent as "N".
                params.put("unionId", unionId);
                params.put("nickname", nickName);
                params.put("profile", this.weChatUser.getHeadimgurl());
                params.put("thirdType", "weixin");
                params.put("fromType", "app_android");
                params.put("direct", "N");

                VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm")
                        .setRequest(new IRequest() {
                            @Override
                            public HashMap<String, String> getParams(String url) {
                                return params;
                            }
                        })
                        .setTypeClass(UserLoginInfo.class).setResponse(this)
                        .doPost();
            }
        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm")) {
            // Third-party registration reply: the loading indicator is dismissed first, whatever
            // the result.
            LoginManager.getInstance(SKGHeadlineApplication.getInstance()).dismissLoading();
            loginInfo = (UserLoginInfo)info;
            if (loginInfo != null && loginInfo.getUserInfo() != null) {
                // Level, sid and loginType are saved. loginType defaults to "sns" when
                // loginWithPlatform has not stored one.
                int level = loginInfo.getUserInfo().getMeEntityView().getLevel();
                PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).putString("level", "" + level);
                prefs.putString("sid", loginInfo.getSid());
                loginInfo.getUserInfo().setLoginType(prefs.getString("loginType", "sns"));
                PrefsHelper prefsHelper = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance());
                String unionId = prefsHelper.getString("third_open_id", "");
                loginInfo.getUserInfo().setUnionid(unionId);
                String nickName = prefsHelper.getString("third_user_name", "");
                loginInfo.getUserInfo().setPartyName(nickName);
                String photo = prefsHelper.getString("third_user_photo", "");
                loginInfo.getUserInfo().setProfile(photo);

                // With isNeedLogin false the user is stored and the host is closed without a
                // follow-up login.
                handleRegisterResult(loginInfo, false);
                String cid = prefsHelper.getString("cid");

                // The push client id is sent with the new sid, and default subscriptions are set
                // up for the new member.
                PushUtil.postCid(cid, loginInfo.getSid());	//提交给服务器
                loadSubscriptions(loginInfo.getUserInfo().getPartyId());
                PointDefManager.getInstance().finishTask("get_point_login", loginInfo.getPointCount() > 0);
                // The analytics event name follows the platform tag chosen in loginWithPlatform.
                if (loginPlatform.equals("QQ")) {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "login_byqq");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "login_byqq");
                } else if (loginPlatform.equals("weibo")) {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "login_byweibo");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "login_byweibo");
                } else if (loginPlatform.equals("weixin")) {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "login_byweixin");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "login_byweixin");
                }
            } else {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "登录失败！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //默认标签
    public void loadSubscriptions(String memberId) {
        // Chooses which default category list to save for a new member. It reads three preference
        // values and the cached subscription list for that member.
        String user_channel = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("user_channel");
        String default_data = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("default_data");
        String default_alldata = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("default_alldata");
        HashMap<String, String> param = new HashMap<String, String>();
        // Replaces memberDao with one built on the application context, and saveSubscriptions then
        // reads the member from it.
        memberDao = new MemberViewDao(SKGHeadlineApplication.getInstance());
        param.put("memberId", memberId);
        VolleyDataCache vd = new VolleyDataCache("https://api.newsapp.example/ec/bbs/app/v1/bbsSubcribeCates.htm", param);
        String cacheInfo = vd.queryCacheData("https://api.newsapp.example/ec/bbs/app/v1/bbsSubcribeCates.htm");


        // Cached list with exactly one forum: save default_data. Cached list of any other size:
        // save nothing. No cache and empty user_channel: save default_alldata. No cache with a
        // user_channel: save default_data.
        if (StringUtils.isNotEmpty((Object) cacheInfo)) {
            BbsForumListAPIResult amvInfo = JsonUtils.fromJson(cacheInfo, BbsForumListAPIResult.class);
            if (amvInfo.getBbsForumViews().size() == 1) {
                saveSubscriptions(default_data);
            }
        } else {
            if (StringUtils.isEmpty((Object) user_channel)) {
                saveSubscriptions(default_alldata);
            } else {
                saveSubscriptions(default_data);
            }
        }
    }

    //保存默认标签
    public void saveSubscriptions(String values) {
        // Posts the chosen category keys with the stored member's party id (empty when no member
        // is stored) and isDelete "N". The reply goes to onSuccess, which has no branch for this
        // URL.
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("cateKeys", values);
        param.put("memberId", memberDao.find() != null ? memberDao.find().getPartyId() : "");
        param.put("isDelete", "N");
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/bbsSubcribeCates.htm")
                .setRequest(new com.landanex.headline.network.volley.IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return param;
                    }
                }).setTypeClass(BaseAPIResult.class).setResponse(this)
                .doPost();
    }

    /**
     * Clears "codeRid" so a later check cannot reuse an old random id. Setting the count to 1
     * makes a running countdown thread post 101 on its next pass. The button is red and clickable
     * again at once.
     */
    private void resetGetCodeButton() {
        prefs.saveString("codeRid", "");
        countdownSeconds = 1;
        getCodeButton.setText(getString(R.string.getcode));
        getCodeButton.setClickable(true);
        getCodeButton.setBackgroundResource(R.drawable.circle_login_red_bg);
        getCodeButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onFailure(String url, int errorCode, String errorDesc) {
        // Every failure clears requesting and the dialog before the URL-specific handling.
        requesting = false;
        hideProgressDialog();
        // Login failures map codes 605, 610, 616 and 618 to toasts. Other codes show nothing.
        if ("https://api.newsapp.example/biz/ou/v1/members/action/mobileLogin.htm".equals(url)) {
            if (errorCode == 605) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "手机号为空", Toast.LENGTH_SHORT).show();

            } else if (errorCode == 610) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "账号不存在", Toast.LENGTH_SHORT).show();

            } else if (errorCode == 616) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "账号未激活", Toast.LENGTH_SHORT).show();

            } else if (errorCode == 618) {
                Toast.makeText(SKGHeadlineApplication.getInstance(), "验证码错误", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        // Edit-mobile failures: 603 shows the statuscode_403 string. Otherwise the server's
        // description is shown, or a fixed text when it is empty.
        if ("https://api.newsapp.example/biz/ou/v1/members/action/editMemberMobile.htm".equals(url)) {
            if (errorCode == 603) {
                ToastUtils.showToast(R.string.statuscode_403);

            } else {
                ToastUtils.showToast(TextUtils.isEmpty(errorDesc) ? "修改手机号失败" : errorDesc);
            }
            return;
        }
        // A failed SMS-code request resets the button and countdown, then shows VolleyHelper's
        // generic hint.
        if ("https://api.newsapp.example/biz/gl/v3/getValidCode.htm".equals(url)) {
            resetGetCodeButton();
            VolleyHelper.handleErrorHint(errorCode, errorDesc);
            return;
        }
        // Registration failures 607 and 603 reset the get-code button and show a toast. Other
        // codes show nothing.
        if ("https://api.newsapp.example/biz/ou/v1/members/action/registerByMobile.htm".equals(url)) {
            if (errorCode == 607) {
                resetGetCodeButton();
                ToastUtils.showToast("该手机号已被注册");
            }

            if (errorCode == 603) {
                resetGetCodeButton();
                ToastUtils.showToast(errorDesc);
            }
            return;
        }
        if (url.equals("https://api.newsapp.example/biz/gl/v3/getValidCode.htm")) {
            //验证码错误
            if (errorCode == 404) {
                ToastUtils.showToast("该手机号已被注册");
                resetGetCodeButton();
            }
            return;
        }
        // Third-party failures only dismiss LoginManager's loading indicator, and only while a
        // host is attached.
        if ("https://api.newsapp.example/biz/ou/v1/members/action/thridRegister.htm".equals(url)
                || "https://api.weixin.qq.com/sns/userinfo".equals(url)) {
            if (getActivity() != null) {
                LoginManager.getInstance(SKGHeadlineApplication.getInstance()).dismissLoading();
            }
            return;
        }
        // Any other URL, including the invite-code lookup, gets the generic error hint.
        VolleyHelper.handleErrorHint(errorCode, errorDesc);
    }

    @Override
    public HashMap<String, String> getParams(String url) {
        // Stays null for URLs not listed here. The anonymous requests in onSuccess and
        // saveSubscriptions supply their own bodies.
        HashMap<String, String> params = null;
        // The register body uses the fields copied on submit. The password is sent encoded by
        // PasswordEncoder.
        if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/registerByMobile.htm")) {
            params = new HashMap<String, String>();
            params.put("mobile", phoneNumber);
            params.put("password", PasswordEncoder.encode(password));
            params.put("invitaCode", inviteCode);
            params.put("fromType", "app_android");

        } else if (url.equals(mobileLoginUrl)) {
            if (StringUtils.isEmpty(loginInfo)) {
                params = new HashMap<String, String>();
                params.put("cartId", loginInfo.getUserInfo().getCartId());
                params.put("sid", loginInfo.getSid());
                params.put("callType", "app");
                return params;
            }
        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/login.htm")) {
            // The login body reuses the registration credentials, so registration and login send
            // the same encoded password.
            params = new HashMap<String, String>();
            params.put("loginName", phoneNumber);
            params.put("password", PasswordEncoder.encode(password));
            params.put("fromType", "app_android");

        } else if (url.equals("https://api.newsapp.example/biz/gl/v3/getValidCode.htm")) {

            // The SMS-code body: with no stored sid the typed image code is sent, otherwise the
            // sid. A device id and the dash-free mobile are always included.
            params = new HashMap<String, String>();
            params.put("bizCode", "smsValidCode");

            if (StringUtils.isEmpty((Object) PrefsHelper.getSid())) {
                params.put("code", imageCodeInput.getText().toString());
            } else {
                params.put("sid", PrefsHelper.getSid());
            }
            params.put("deviceId", DensityUtils.getDeviceId(getContext()));
            params.put("mobile", phoneInput.getText().toString().replaceAll("-",""));
            // Mode 0 sends flag "register", mode 1 "resetPwd", and modes 2 and 4 "bind" with a
            // different fromType.
            if (mode == 0) {
                params.put("flag", "register");
                params.put("fromType", "tttt");
            } else if(mode == 1){
                params.put("flag", "resetPwd");
                params.put("fromType", "tttt");
            }else {
                params.put("flag", "bind");
                params.put("fromType", "tttt1");
            }
            // The keys are sorted and joined as "key:value#". Without a sid that is bizCode, code,
            // deviceId, flag, fromType, mobile, giving
            // "bizCode:smsValidCode#code:...#mobile:...#".
            List<String> keys = new ArrayList<String>(params.keySet());
            Collections.sort(keys);// 按键名排序后拼接签名串
            String sign = "";
            for (Object key : keys) {
                sign += key + ":" + params.get(key) + "#";
            }
            // Removes the trailing '#'. The keys always include bizCode, so the string is never
            // empty at this point.
            sign = sign.substring(0, sign.length() - 1);
            try {
                // If DesCipher.encrypt throws, the trace is printed and the body is sent without a
                // "sign" entry.
                params.put("sign", DesCipher.encrypt(sign, "SIGN_KEY_PLACEHOLDER"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.equals("https://api.newsapp.example/biz/gl/v1/checkValidCode.htm")) {
            params = new HashMap<>();
            // The random id saved from the SMS-code reply is joined with the typed code before
            // hashing. For example, id "r1" and code "1234" give the MD5 of "r11234".
            String random = prefs.getString("codeRid", new String[0]);
            params.put("randomId", random);
            params.put("md5ValidCode", Md5Util.md5(random + authCodeInput.getText().toString()));

        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/updatePassword.htm")) {
            params = new HashMap<String, String>();
            // Uses the number the code was sent to and the encoded new password from the input.
            params.put("mobile", cleanMobile);
            params.put("password", PasswordEncoder.encode(passwordInput.getText().toString()));

        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/editMemberMobile.htm")) {
            // Sends the stored sid, the member's user id and cleanMobile. memberInfo was checked
            // non-null in handleCheckCodeResult before this request was posted.
            String sid = PrefsHelper.getInstance(getActivity()).getString("sid");

            params = new HashMap<String, String>();
            params.put("mobile", cleanMobile);
            params.put("sid", sid);
            params.put("id", memberInfo.getUserId());
            params.put("mobileStatus", "unvalidate");

        } else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/mobileLogin.htm")) {

            params = new HashMap<String, String>();
            // Phone login by SMS code sends the saved random id together with the code as typed.
            params.put("mobile", cleanMobile);

            params.put("code", authCodeInput.getText().toString());
            params.put("randomId", prefs.getString("codeRid", new String[0]));

        } else if (url.equals(inviteCodeUrl)) {
          // The invite-code lookup sends the same digits that were put into its URL.
          params = new HashMap<>();
          params.put("mobile", phoneDigits);
        }

        return params;
    }


    /**
     * The dialog offers a dial action for the service number and a close button. Its width is the
     * screen width minus 50 dp, centred.
     */
    public void createServiceDialog() {
        serviceDialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_edit_register, null);

        view.findViewById(R.id.dialogText).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                // NEW_TASK is set on the dial intent before startActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.dialogRightBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                serviceDialog.dismiss();
            }
        });

        serviceDialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = serviceDialog.getWindow().getAttributes();
        // The window attributes are read, changed and written back with setAttributes, because
        // editing the object alone is not applied.
        localLayoutParams.width = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50);

        serviceDialog.getWindow().setAttributes(localLayoutParams);
        serviceDialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Reacts to request 20 only with RESULT_OK, and to request 10 with any result.
        if ((resultCode == Activity.RESULT_OK && (reqCode == 20)) || reqCode == 10) {
            // When the host was opened with the "news_common" extra equal to "news_common",
            // MyNewsActivity is opened. Otherwise the host returns RESULT_OK. Both paths finish
            // the host.
            if ("news_common".equals(getActivity().getIntent().getStringExtra("news_common"))) {
                startActivity(new Intent(getActivity(), MyNewsActivity.class));
                getActivity().finish();
            } else {
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first, then this class handles the eye toggles and social
        // buttons by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_eye://密码可见按钮
                // HideReturnsTransformationMethod shows plain text and
                // PasswordTransformationMethod masks it. The flag is shared with the second
                // toggle, so one tap changes the state both toggles read.
                if (passwordHidden) {
                    eyeIcon.setBackgroundResource(R.drawable.icon_open);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                } else {
                    eyeIcon.setBackgroundResource(R.drawable.icon_close);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                }
                break;
            case R.id.ll_eye2://密码可见按钮
                if (passwordHidden) {
                    eyeIcon2.setBackgroundResource(R.drawable.icon_open);
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordHidden = false;
                } else {
                    eyeIcon2.setBackgroundResource(R.drawable.icon_close);
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                }
                break;
            case R.id.btn_weixin:
                loginWithPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_qq_login:
                loginWithPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_sina_weibo:
                loginWithPlatform(SHARE_MEDIA.SINA);
                break;
        }
    }


    private void loginWithPlatform(SHARE_MEDIA share_media) {
        // Maps QQ, WEIXIN and SINA to a platform tag. Any other value leaves the tag empty and
        // nothing happens. The tag is saved as "loginType", and this fragment is passed as the
        // response so the WeChat profile and thridRegister replies reach onSuccess.
        if (getActivity() == null || share_media == null) return;
        loginPlatform = "";
        switch (share_media) {
            case QQ:
                loginPlatform = "QQ";
                break;
            case WEIXIN:
                loginPlatform = "weixin";
                break;
            case SINA:
                loginPlatform = "weibo";
                break;
        }
        if (!TextUtils.isEmpty(loginPlatform)) {
            PrefsHelper.getInstance(getActivity()).saveString("loginType", loginPlatform);
            showProgressDialog(getString(R.string.logining));
            LoginManager.getInstance((Context)getActivity()).loginWithResponse(getActivity(), share_media, loginPlatform, this);
        }
    }

    // 登录第三方需要保存的信息
    String loginPlatform;
    WeChatUserInfo weChatUser;

    /**
     * Fetches one captcha image on a new thread and hands the bitmap to uiHandler as message 10,
     * so the view is touched only on the handler's thread. Non-200 responses and I/O errors leave
     * the current image in place.
     */
    private void loadCaptchaImage(final String urlStr) {
        new Thread(new Runnable() {
            public InputStream imageStream;

            @Override
            public void run() {

                URL imageUrl;

                try {
                    imageUrl = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set to 5 seconds; reading has no timeout set
                    // here.
                    conn.setConnectTimeout(5000);
                    List<String> cookies = null;
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        // Takes the first Set-Cookie header and keeps the text between its first
                        // '=' and first ';'. "SID=abc; Path=/" yields "abc", which is saved as
                        // "urlCookie".
                        cookies = conn.getHeaderFields().get("set-cookie");
                        String urlCookieString = cookies.get(0);
                        String urlCookie = urlCookieString.substring(urlCookieString.indexOf("=") + 1, urlCookieString.indexOf(";"));
                        PrefsHelper.getInstance().saveString("urlCookie", urlCookie);
                        imageStream = conn.getInputStream();
                        // decodeStream returns null when the bytes are not an image, and that null
                        // is still posted as message 10.
                        Bitmap bit = BitmapFactory.decodeStream(imageStream);
                        Message msg = uiHandler.obtainMessage();
                        msg.obj = bit;
                        msg.what = 10;
                        uiHandler.sendMessage(msg);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (imageStream != null) {
                            imageStream.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }
        }).start();
    }
}
