package com.landanex.headline.bean.community;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * The member's community counts: topics, replies, favorites and reminders.
 */
public class CommunityMsgNum extends BaseAPIResult {
    private int topicCount;
    private int replyCount;
    private int favoriteCount;
    private int remindCount;
    private int remindCountUncheck;

    public int getTopicCount() {
        return topicCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public int getRemindCountUncheck() {
        return remindCountUncheck;
    }
}
