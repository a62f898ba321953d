// Stand-in for the Umeng feedback SDK (com.umeng.fb), not served by any registry: the conversation lives in memory and no developer reply ever arrives.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<>();
    /** Index of the first reply that no sync has taken in yet. */
    private int synced;

    public void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    /** Takes in the replies added since the last sync; no developer reply ever comes back. */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<>(replies.subList(synced, replies.size()));
        synced = replies.size();
        listener.onReceiveDevReply(new ArrayList<Reply>());
        listener.onSendUserReply(sent);
    }
}
