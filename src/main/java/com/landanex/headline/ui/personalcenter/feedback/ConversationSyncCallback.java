package com.landanex.headline.ui.personalcenter.feedback;

import android.app.Activity;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * After each sync of the feedback conversation, shows its whole reply list on the conversation
 * screen.
 */
public class ConversationSyncCallback implements SyncListener {

    private final ConversationListActivity activity;

    public ConversationSyncCallback(Activity activity) {
        this.activity = (ConversationListActivity) activity;
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
        showReplies();
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        showReplies();
    }

    private void showReplies() {
        activity.replyAdapter.setItems(activity.conversation.getReplyList());
        activity.replyAdapter.notifyDataSetChanged();
    }
}
