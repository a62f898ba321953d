package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.FeedbackAdapter;
import com.landanex.headline.bean.me.UserFeedBack;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Complaints and suggestions: the user sends a text and a way to be contacted; below the form are
 * the user's earlier messages with the replies to them.
 */
public class ComplainActivity extends BaseActivity {

    private static final String FEEDBACK_URL = "http://api.newsapp.example/ec/bbs/app/v1/userFeedBacks.htm";

    EditText contentEdit;
    EditText phoneEdit;
    ArrayList<UserFeedBack> feedbacks = new ArrayList<UserFeedBack>();
    FeedbackAdapter feedbackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.complain_more));
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.user_content);
        phoneEdit = (EditText) findViewById(R.id.user_phonenumber);
        findViewById(R.id.btn_complain_submit).setOnClickListener(this);
        feedbackAdapter = new FeedbackAdapter(this, feedbacks);
        ((ListView) findViewById(R.id.list_comment_divipage)).setAdapter(feedbackAdapter);
        loadFeedbacks();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_complain_submit) {
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtils.showToast(getString(R.string.common_content_null));
            } else {
                submitFeedback();
            }
        }
    }

    private void submitFeedback() {
        showProgressDialog(getString(R.string.common_processing), true);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(this).getString("sid"));
        params.put("type", "suggest");
        params.put("content", contentEdit.getText().toString());
        params.put("contectMethod", phoneEdit.getText().toString());
        params.put("callType", "app");
        VolleyService.newInstance(FEEDBACK_URL).setDataParse(false).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String result, Object data) {
                hideProgressDialog();
                ToastUtils.showToast(getString(R.string.report_success));
                contentEdit.setText("");
                phoneEdit.setText("");
                loadFeedbacks();
            }

            @Override
            public void onFailure(String url, int statusCode, String msg) {
                hideProgressDialog();
                ToastUtils.showToast(getString(R.string.propose_form_failure));
            }
        }).doPost();
    }

    private void loadFeedbacks() {
        final String sid = PrefsHelper.getInstance(this).getString("sid");
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        VolleyService.newInstance(FEEDBACK_URL).setJsonKey("userFeedBacks")
                .setTypeToken(new TypeToken<List<UserFeedBack>>() {
                }).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", sid);
                return params;
            }
        }).setResponse(new IResponse<List<UserFeedBack>>() {
            @Override
            public void onSuccess(String url, String result, List<UserFeedBack> list) {
                feedbacks.clear();
                if (list != null) {
                    feedbacks.addAll(list);
                }
                feedbackAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String url, int statusCode, String msg) {
            }
        }).doGet();
    }
}
