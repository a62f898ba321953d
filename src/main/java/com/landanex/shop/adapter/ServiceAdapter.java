package com.landanex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.bean.SiteExtSrvView;

import java.util.List;

/**
 * The site's extra services, one row each: name and what it offers.
 */
public class ServiceAdapter extends BaseListAdapter<SiteExtSrvView> {

    public ServiceAdapter(Context context, List<SiteExtSrvView> services) {
        super(context, services);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_ext_service_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        SiteExtSrvView service = getItem(position);
        ((TextView) findView(view, R.id.ext_service_name_text)).setText(service.getName());
        ((TextView) findView(view, R.id.ext_service_description_text)).setText(service.getDescription());
    }
}
