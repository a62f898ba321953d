package com.landanex.shop.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.util.LoginCheck;

import java.util.List;
import java.util.Map;

/**
 * The life services, one cell each (image, title); a tapped cell opens its page, after the log-in
 * prompt when the service asks for a logged-in user (login_flag).
 */
public class ServiceAdapter extends BaseListAdapter<Map<String, Object>> {

    public ServiceAdapter(Context context, List<Map<String, Object>> services) {
        super(context, services);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_shop_service_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        final Map<String, Object> service = getItem(position);
        ((ImageView) findView(view, R.id.service_image)).setImageResource((Integer) service.get("image"));
        ((TextView) findView(view, R.id.service_title)).setText((String) service.get("title"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(service.get("login_flag")) && !LoginCheck.checkLogin(context)) {
                    return;
                }
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) service.get("url"))));
            }
        });
    }
}
