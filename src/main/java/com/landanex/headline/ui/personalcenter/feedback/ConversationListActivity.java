package com.landanex.headline.ui.personalcenter.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.list.ReplyListAdapter;
import com.landanex.headline.ui.base.BaseActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

/**
 * 意见反馈界面
 */
public class ConversationListActivity extends BaseActivity{
    ListView replyList;
    Conversation conversation;
    ReplyListAdapter replyAdapter;
    LinearLayout feedbackButton; //发起反馈
    TextView titleView;
    LinearLayout backButtonLayout; // 返回上一级
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversationdetail);
        replyList = (ListView) findViewById(R.id.fb_reply_list);
        // The conversation is loaded before the first sync. onActivityResult relies on it not
        // being null.
        conversation = new FeedbackAgent(this).getDefaultConversation();
        replyAdapter = new ReplyListAdapter(this);
        replyList.setAdapter(replyAdapter);
        feedbackButton =(LinearLayout)findViewById(R.id.ll_feedback);
        feedbackButton.setOnClickListener(this);
        titleView=(TextView) findViewById(R.id.title);
        titleView.setText("意见反馈");
        backButtonLayout = (LinearLayout) this.findViewById(R.id.topBackButtonLayout);
        backButtonLayout.setOnClickListener(this);
        // Syncs once when the screen opens, so stored replies appear without user action.
        syncConversation();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.ll_feedback:
                // Request code 0x01 is not checked when the result returns; only resultCode is
                // used.
                startActivityForResult(new Intent(ConversationListActivity.this, ConvertFeedBackActivity.class), 0x01);
                break;
        }
    }
    /**
     * 回复后返回的方法
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK adds a reply. Cancelled or other results leave the conversation
        // unchanged.
        switch (resultCode){
            case Activity.RESULT_OK:
                // The reply text is read from the "user_content" extra that the compose screen
                // must set.
                String answerContent = data.getStringExtra("user_content");
                // The reply is added locally first, then the sync that follows sends it.
                conversation.addUserReply(answerContent);
                syncConversation();
                break;

        }
    }

    /**
     * 调用回复的接口
     */
    private void syncConversation(){
        // A new callback is built on each sync and is given this activity.
        conversation.sync(new ConversationSyncCallback(this));
    }



}
