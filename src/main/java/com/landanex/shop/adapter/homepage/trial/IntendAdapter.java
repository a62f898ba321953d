package com.landanex.shop.adapter.homepage.trial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.trial.ActIntendView;
import com.landanex.shop.ui.homepage.WaterpallImageView;

import java.util.List;

/**
 * The friends who support a trial application: picture, name and when.
 */
public class IntendAdapter extends BaseListAdapter<ActIntendView> {

    public IntendAdapter(Context context, List<ActIntendView> intends) {
        super(context, intends);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_trial_intend_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        ActIntendView intend = getItem(position);
        ((WaterpallImageView) findView(view, R.id.intend_member_image)).displayImage(intend.getMemberImgUrl(), R.drawable.head_default_big);
        ((TextView) findView(view, R.id.intend_member_name)).setText(intend.getMemberName());
        ((TextView) findView(view, R.id.intend_date)).setText(intend.getCreateDate());
    }
}
