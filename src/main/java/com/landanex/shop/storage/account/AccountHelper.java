package com.landanex.shop.storage.account;

import android.content.Context;
import android.database.ContentObserver;

import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.bean.me.MemberView;

/**
 * The logged-in member as the shop reads it: the account the app's log-in stored (one member at a
 * time), in the shop's MemberView form.
 */
public class AccountHelper {

    private final MemberViewDao dao;

    public AccountHelper(Context context) {
        dao = new MemberViewDao(context);
    }

    /**
     * The logged-in member, or null when nobody is logged in.
     */
    public MemberView getMember() {
        com.landanex.headline.bean.me.MemberView member = dao.find();
        return member == null ? null : JsonUtils.fromJson(JsonUtils.toJson2(member), MemberView.class);
    }

    public MemberView getUser() {
        return getMember();
    }

    public MemberView getCurrentUser() {
        return getMember();
    }

    public MemberView getAccount() {
        return getMember();
    }

    /**
     * Keeps this member as the logged-in one, in place of any other.
     */
    public void save(MemberView member) {
        dao.deleteAll();
        dao.insert(JsonUtils.fromJson(JsonUtils.toJson2(member), com.landanex.headline.bean.me.MemberView.class));
    }

    public void clear() {
        dao.deleteAll();
    }

    public void registerObserver(ContentObserver observer) {
        dao.registerObserver(observer);
    }

    public void unregisterObserver(ContentObserver observer) {
        dao.unregisterObserver(observer);
    }
}
