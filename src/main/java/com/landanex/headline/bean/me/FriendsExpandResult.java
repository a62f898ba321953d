package com.landanex.headline.bean.me;

import com.landanex.headline.bean.personalcenter.BbsMemberStatView;

import java.util.ArrayList;

/**
 * The friends list sent for matching.
 */
public class FriendsExpandResult {
    private String partyId;
    private String type;
    private ArrayList<BbsMemberStatView> friends;

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFriends(ArrayList<BbsMemberStatView> friends) {
        this.friends = friends;
    }
}
