package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.UserFeedBack;

import java.util.List;

/**
 * The answer of the feedback endpoint: whether the feedback was taken, and the user's feedback
 * with the replies to it.
 */
public class UserFeedBackInfo extends BaseAPIResult {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private List<UserFeedBack> data;

    public boolean isSuccess() {
        return success;
    }

    public List<UserFeedBack> getData() {
        return data;
    }
}
