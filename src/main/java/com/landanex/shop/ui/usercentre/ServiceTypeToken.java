package com.landanex.shop.ui.usercentre;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.SiteExtSrvView;

import java.util.ArrayList;

/**
 * The services are read as a list of SiteExtSrvView.
 */
public class ServiceTypeToken extends TypeToken<ArrayList<SiteExtSrvView>> {
    public ServiceTypeToken(MyServiceActivity activity) {
    }
}
