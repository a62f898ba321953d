/*
 * Shows a hint screen after a Wi-Fi pairing step fails. The caller passes a source key under
 * extraIdKey. onCreate reads that key, binds the views, starts an asynchronous GET for the support
 * hotline, and fills the error and advice texts for that source. The retry button returns
 * retryResultCode only for the scan source and otherwise just closes. The back area always closes
 * the screen.
 */
package com.landanex.headline.skgplus.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description: 温馨提示
 */
public class WarmMessageActivity extends BaseActivity{

    /**
     * Request code the caller passes to startActivityForResult. retryResultCode is the result set
     * when the user asks to scan again.
     */
    public static int warmRequestCode = 150;
    public static int retryResultCode = 151;

    /**
     * Key of the extra that selects which message is shown. Its value is expected to be one of the
     * from... keys below.
     */
    public static String extraIdKey = "extraId";
    public static String fromScanSsidKey = "fromScanSSID";
    public static String fromNetConfigErrorKey = "fromErrorNetConfig";
    public static String fromAuthorErrorKey = "fromErrorAuthor";
    public static String fromBindErrorKey = "fromErrorBind";
    public static String fromConfigTimeOutKey = "fromErrorConfigTimeOut";

    /**
     * All three hold the same string as fromNetConfigErrorKey, so whichever one a caller or reader
     * uses, it refers to the same extra.
     */
    public static String netConfigErrorExtraKey = "fromErrorNetConfig";
    public static String authorErrorExtraKey = "fromErrorNetConfig";
    public static String bindErrorExtraKey = "fromErrorNetConfig";

    private TextView messageView;
    private TextView retryButton;
    private TextView errorView;
    private TextView serviceNumView;
    private LinearLayout backButtonLayout;
    private TextView titleView;

    /**
     * Value of the extraIdKey extra. It must be present, because showMessageForSource and the
     * retry listener call equals on it without a null check.
     */
    private String sourceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_warm_message);

        SKGHeadlineApplication.pendingActivities.add(this);

        sourceType = getIntent().getStringExtra(extraIdKey);
        initViews();
        loadServiceHotline();
        showMessageForSource();
    }

    /**
     * Picks the error line and the advice text by comparing sourceType with each source key in
     * turn. A value that matches none of them leaves both views as the layout set them. Only the
     * bind branch puts the caller's error text into the error view; the other branches use string
     * resources only.
     */
    private void showMessageForSource() {
        if (sourceType.equals(fromScanSsidKey)) {
            errorView.setText(R.string.warm_msg_scan_ssid);
            messageView.setText(R.string.warm_message_scan_ssid);
        } else if (sourceType.equals(fromNetConfigErrorKey)) {
            String errorMsg = getIntent().getStringExtra(netConfigErrorExtraKey);
            errorView.setText(R.string.warm_msg_wifi_config);
            messageView.setText(R.string.warm_message_wifi_config);
        } else if (sourceType.equals(fromAuthorErrorKey)) {
            String errorMsg = getIntent().getStringExtra(authorErrorExtraKey);
            errorView.setText(R.string.warm_msg_author);
            messageView.setText(R.string.warm_message_author);
        } else if (sourceType.equals(fromBindErrorKey)) {
            String errorMsg = getIntent().getStringExtra(bindErrorExtraKey);
            // A missing extra gives null, which string concatenation renders as the text "null"
            // before the fixed suffix.
            errorView.setText(errorMsg + "，解决方法：");
            messageView.setText(R.string.warm_message_bind);
        } else if (sourceType.equals(fromConfigTimeOutKey)) {
            errorView.setText(R.string.warm_msg_config_time_out);
            messageView.setText(R.string.warm_message_config_time_out);
        }
    }

    /**
     * Fetches the hotline list with a GET that sends no parameters. Because data parsing is off,
     * onSuccess receives the raw body, which must be a JSON array whose elements are cast to
     * String.
     */
    private void loadServiceHotline() {
            VolleyService.newInstance("https://device-cloud.example/api/v1/setting/service/tel").setDataParse(false).setRequest(new IRequest() {
                @Override
                public HashMap<String, String> getParams(String url) {
                    return new HashMap<>();
                }
            }).setResponse(new IResponse<Object>() {
                @Override
                public void onSuccess(String url, String response, Object object) {
                    try {
                        StringBuilder builder = new StringBuilder();
                        builder.append("客服热线：");
                        JSONArray array = new JSONArray(response);
                        // Each number is followed by " 或 ". For ["400", "800"] the builder holds
                        // "客服热线：400 或 800 或 ", and cutting at the last "或" leaves "客服热线：400 或 800
                        // " with one trailing space.
                        for (int i = 0; i < array.length(); i++) {
                            builder.append((String) array.opt(i) + " 或 ");
                        }
                        // 去掉末尾多余的分隔符
                        int end = builder.lastIndexOf("或");
                        // For an empty array no "或" was appended, lastIndexOf returns -1, and the
                        // view shows only the "客服热线：" prefix.
                        String tel = end < 0 ? builder.toString() : builder.substring(0, end);
                        serviceNumView.setText(tel);
                    } catch (JSONException e) {
                        // A body that is not a JSON array is logged here and serviceNumView keeps
                        // its layout text.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg) {
                    // Network errors go to VolleyHelper, and the hotline view is left unchanged.
                    VolleyHelper.handleResponseCode(errorNo, strMsg);
                }
            }).doGet();


    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.tv_warm_message);
        retryButton = (TextView) findViewById(R.id.tv_reTry);
        errorView = (TextView) findViewById(R.id.tv_error);
        serviceNumView = (TextView) findViewById(R.id.tv_service_num);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("提示");
        backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarmMessageActivity.this.finish();
            }
        });
        // Only the scan source sets retryResultCode, which makes WifiConfigActivity scan again.
        // The other sources finish without calling setResult, so the caller receives
        // RESULT_CANCELED.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType.equals(fromScanSsidKey)) {
                    setResult(retryResultCode);
                } else if(sourceType.equals(fromNetConfigErrorKey)) {

                } else if (sourceType.equals(fromAuthorErrorKey)) {

                } else if (sourceType.equals(fromBindErrorKey)) {

                }
                WarmMessageActivity.this.finish();
            }
        });
    }
}
