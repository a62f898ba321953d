package com.landanex.shop.adapter.home.trial;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.trial.ActJoinView;
import com.landanex.shop.ui.homepage.WaterpallImageView;
import com.landanex.shop.ui.homepage.trial.TrialIntentActivity;

import java.util.List;

/**
 * The member's trial applications ("my trials"): the goods, the trial and its state; a tapped one
 * opens the application.
 */
public class RegionPickerDialog extends BaseListAdapter<ActJoinView> {

    public RegionPickerDialog(Context context, List<ActJoinView> joins) {
        super(context, joins);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_trial_join_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        final ActJoinView join = getItem(position);
        ((WaterpallImageView) findView(view, R.id.join_goods_image)).displayImage(join.getSkuImgUrl());
        ((TextView) findView(view, R.id.join_act_name)).setText(join.getActName());
        int status = "success".equals(join.getStatus()) ? R.string.trial_status_success
                : "fail".equals(join.getStatus()) ? R.string.trial_status_fail : R.string.trial_status_processing;
        ((TextView) findView(view, R.id.join_status)).setText(status);
        ((TextView) findView(view, R.id.join_date)).setText(join.getCreateDate());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrialIntentActivity.class);
                intent.putExtra("actId", join.getActId());
                intent.putExtra("actJoinId", join.getId());
                context.startActivity(intent);
            }
        });
    }
}
