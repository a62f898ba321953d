package com.landanex.shop.ui.more;

import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.bean.me.MemberAPIResult;
import com.landanex.shop.network.volley.IResponse;

/**
 * Keeps the member for the settings' rows and shows the bound mobile number.
 */
public class MemberInfoResponse implements IResponse<Object> {

    private final MoreActivity activity;

    public MemberInfoResponse(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, Object result) {
        if (result instanceof MemberAPIResult && ((MemberAPIResult) result).getMemberView() != null) {
            activity.member = ((MemberAPIResult) result).getMemberView();
            if (StringUtils.isNotEmpty(activity.member.getMobile())) {
                activity.explainText.setText("( 修改绑定 )");
                activity.phoneNumText.setText(activity.member.getMobile());
            }
        }
    }

    @Override
    public void onFailure(String url, int code, String msg) {
    }
}
