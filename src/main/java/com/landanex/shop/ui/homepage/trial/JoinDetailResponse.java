package com.landanex.shop.ui.homepage.trial;


import com.landanex.headline.R;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.bean.trial.ActJoinAPIResult;
import com.landanex.shop.bean.trial.ActReportView;
import com.landanex.shop.network.volley.IResponse;

/**
 * The trial application's detail (actJoinView, actDefView and the member's report, actReportView):
 * the screen shows the goods, the member, the state and whether the report is to be published or
 * edited.
 */
public class JoinDetailResponse implements IResponse<Object> {
    private final TrialIntentActivity activity;

    public JoinDetailResponse(TrialIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String body, Object result) {
        show(activity, body);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
    }

    static void show(TrialIntentActivity activity, String body) {
        ActJoinAPIResult join = JsonUtils.fromJson(body, ActJoinAPIResult.class);
        activity.actDefView = join.getActDefView();
        activity.actJoinView = join.getActJoinView();
        activity.reportView = JsonUtils.fromJsonField(body, ActReportView.class, "actReportView");
        boolean reported = "Y".equals(activity.actJoinView.getIsReport()) && activity.reportView != null;
        activity.bId = reported ? activity.reportView.getId() : activity.actJoinView.getId();

        activity.productImageView.displayImage(activity.actDefView.getSkuImgUrl());
        activity.memberImageView.displayImage(activity.actJoinView.getMemberImgUrl(), R.drawable.head_default_big);
        activity.descText.setText(activity.actDefView.getName());
        activity.skgPriceText.setText("￥" + activity.actDefView.getSkuPrice());
        activity.memberNameText.setText(activity.actJoinView.getMemberName());
        activity.levelText.setText(activity.getString(R.string.trial_intend_count, activity.actJoinView.getIntendCount()));
        activity.noteText.setText(statusText(activity.actJoinView.getStatus()));
        activity.actionText.setText(reported ? R.string.edit_report : R.string.publish_report);
    }

    private static int statusText(String status) {
        if ("success".equals(status)) {
            return R.string.trial_status_success;
        }
        if ("fail".equals(status)) {
            return R.string.trial_status_fail;
        }
        return R.string.trial_status_processing;
    }
}
