/*
 * Serializable record linking a user id, a vote id and a vote-state number. It can be built whole
 * through the three-argument constructor, or built empty and filled by setters. toString wraps
 * both ids in single quotes.
 */
package com.landanex.headline.bean.me;

import java.io.Serializable;

public class VoteInfo implements Serializable {

    private String userId;
    private String voteId;
    private Integer isVote;

    public VoteInfo(String userId, String voteId, int isVote) {
        this.userId = userId;
        this.voteId = voteId;
        // The int argument is autoboxed into the Integer field.
        this.isVote = isVote;
    }

    public String getUserId() {
        return userId;
    }

    public String getVoteId() {
        return voteId;
    }

    public int getIsVote() {
        return isVote;
    }

    public VoteInfo() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    @Override
    public String toString() {
        return "VoteInfo{" +
                "userId='" + userId + '\'' +
                ", voteId='" + voteId + '\'' +
                ", isVote=" + isVote +
                '}';
    }
}
