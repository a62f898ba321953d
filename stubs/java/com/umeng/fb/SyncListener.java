// Stand-in for the Umeng feedback SDK (com.umeng.fb), not served by any registry: the conversation lives in memory and no developer reply ever arrives.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/** Result of a conversation sync. */
public interface SyncListener {
    /** Replies from the developers that arrived with this sync. */
    void onReceiveDevReply(List<Reply> replies);

    /** The user's replies that this sync took in. */
    void onSendUserReply(List<Reply> replies);
}
