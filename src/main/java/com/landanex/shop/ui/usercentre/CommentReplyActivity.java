/*
 * Lets a member write a reply to one review and posts it to the review-reply endpoint. The review
 * id arrives as an intent extra that start sets. The activity itself supplies the POST parameters
 * and handles the response. On success it hands the trimmed reply text back to the caller with
 * RESULT_OK and finishes. On failure it stays open with the text still in place.
 */
package com.landanex.shop.ui.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.util.HashMap;

public class CommentReplyActivity extends BaseActivity implements IRequest, IResponse {
    private String commentId;
    private EditText replyInput;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_comment_reply);

        loadCommentId();

        initViews();
    }

    private void loadCommentId(){
        // This is read once in onCreate and used at submit time to fill the {reviewId} placeholder
        // in the reply URL.
        commentId = getIntent().getStringExtra("extra_comment_id");
    }

    private void initViews() {
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.reply);

        replyInput = (EditText) findViewById(R.id.contentEdit);
    }

    public void onViewClick(View view) {
        if(view.getId() == R.id.submit){
            // Text made only of whitespace counts as empty. In that case the field's hint is shown
            // as a toast and no request is sent.
            if(TextUtils.isEmpty(replyInput.getText().toString().trim())) {
                ToastUtils.showText(replyInput.getHint().toString());
            }else{
                VolleyService.newInstance(ApiUrls.REVIEW_REPLY_URL.replace("{reviewId}", commentId)).setRequest(this).setResponse(this).doPost();
            }
        }
    }

    public static void start(Activity activity, String commentId){
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        intent.putExtra("extra_comment_id", commentId);
        // CommentReplyListActivity checks for request code 100 in its onActivityResult.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public HashMap<String, String> getParams(String tag) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("sid",PrefsHelper.getInstance(this).getString("sid"));
        params.put("type","member_reply");
        // The content is trimmed the same way as in the empty check and the returned extra, so the
        // server and the caller get the same text.
        params.put("content",replyInput.getText().toString().trim());
        params.put("callType", "app");

        return params;
    }

    @Override
    public void onSuccess(String url, String tag, Object response) {
        finishWithReply(url, tag, (String)response);
    }

    public void finishWithReply(String url, String tag, String response) {
        ToastUtils.showTextRes(R.string.reply_success);

        Intent data = new Intent();
        // The list screen reads this extra to add the reply to its row locally, without reloading.
        data.putExtra("extra_comment_content", replyInput.getText().toString().trim());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onFailure(String url, int statusCode, String error) {
        // The activity is not finished here, so the member can submit the same text again.
        ToastUtils.showTextRes(R.string.reply_failure);
    }
}
