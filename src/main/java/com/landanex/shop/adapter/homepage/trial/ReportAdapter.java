package com.landanex.shop.adapter.homepage.trial;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.trial.ActReportListAPIResult;
import com.landanex.shop.bean.trial.ActReportView;
import com.landanex.shop.ui.homepage.WaterpallImageView;
import com.landanex.shop.ui.homepage.trial.TrialReportDetailActivity;

import java.util.List;

/**
 * Trial reports: the first photo (else the goods' picture), the goods, the writer and the score; a
 * tapped report opens in full.
 */
public class ReportAdapter extends BaseListAdapter<ActReportView> {

    public ReportAdapter(Context context, List<ActReportView> reports, ActReportListAPIResult result) {
        super(context, reports);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_trial_report_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        final ActReportView report = getItem(position);
        String image = report.getActImgViews().isEmpty() ? report.getProdImgUrl() : report.getActImgViews().get(0).getImgUrl();
        ((WaterpallImageView) findView(view, R.id.report_image)).displayImage(image);
        ((TextView) findView(view, R.id.report_goods_name)).setText(report.getProdName());
        ((TextView) findView(view, R.id.report_member_name)).setText(report.getJoinName());
        ((TextView) findView(view, R.id.report_score)).setText(report.getScore() + "分");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrialReportDetailActivity.class);
                intent.putExtra("reportId", report.getId());
                context.startActivity(intent);
            }
        });
    }
}
