package com.landanex.shop.ui.more;

import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.storage.account.AccountHelper;

/**
 * Once logged out, forgets the member and the session and closes the settings.
 */
public class LogoutResponse implements IResponse<Object> {

    private final MoreActivity activity;

    public LogoutResponse(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, Object result) {
        new AccountHelper(activity).clear();
        PrefsHelper.getInstance(activity).putString("sid", "");
        PrefsHelper.getInstance(activity).putString("userName", "");
        PrefsHelper.getInstance(activity).putString("password", "");
        activity.finish();
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        VolleyHelper.handleErrorHint(code, msg);
    }
}
