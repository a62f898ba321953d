/*
 * Wraps an app-version record as the payload of an API result, adding one AppVersionView to the
 * shared fields that BaseAPIResult carries.
 */
package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;
import java.io.Serializable;

public class AppVersionApIResult extends BaseAPIResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private AppVersionView appVersionView;

    public AppVersionView getAppVersionView() {
        return appVersionView;
    }

    public void setAppVersionView(AppVersionView appVersionView) {
        this.appVersionView = appVersionView;
    }
}
