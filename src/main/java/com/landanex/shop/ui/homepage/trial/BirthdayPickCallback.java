package com.landanex.shop.ui.homepage.trial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.bean.trial.ActDefView;
import com.landanex.shop.bean.trial.ActJoinAPIResult;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.util.LoginCheck;
import com.landanex.shop.util.date.DateUtil;

import java.util.HashMap;

/**
 * The base of the trial activity's screens (its detail and its pictures): the activity shown
 * ("act_id", "act_def_view"), the member's application to it, and the bar at the bottom (the
 * trial_viewstub) with the advise box and the button that applies, or opens the application once
 * made.
 */
public abstract class BirthdayPickCallback extends BaseActivity {

    protected String actId;
    protected ActDefView actDefView;
    protected boolean isJoin;
    protected String joinId;
    protected ViewStub viewStub;

    private boolean advise;
    private CheckBox adviseBox;
    private TextView joinButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actId = getIntent().getStringExtra("act_id");
        actDefView = (ActDefView) getIntent().getSerializableExtra("act_def_view");
        advise = getIntent().getBooleanExtra("advise_checkbox", true);
    }

    /**
     * Not applied (as far as this screen knows): the bar offers to apply.
     */
    final void requestJoinState() {
        isJoin = false;
        updateJoinState();
    }

    /**
     * Asks whether the member has applied to this activity; the bar shows the answer.
     */
    final void requestJoinState(final String actDefId) {
        VolleyService.newInstance(ApiUrls.TRIAL_JOIN_STATE).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", PrefsHelper.getInstance(BirthdayPickCallback.this).getString("sid"));
                params.put("callType", "app");
                params.put("actId", actDefId);
                params.put("memberId", new AccountHelper(BirthdayPickCallback.this).getUser().getUserId());
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String body, Object result) {
                String id = JsonUtils.fromJson(body, ActJoinAPIResult.class).getActJoinView().getId();
                if (id != null) {
                    joinActivity(id);
                } else {
                    requestJoinState();
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
    }

    /**
     * The member has applied (the application joinId): the bar opens it.
     */
    final void joinActivity(String joinId) {
        this.isJoin = true;
        this.joinId = joinId;
        updateJoinState();
    }

    final boolean isAdviseChecked() {
        return adviseBox != null ? adviseBox.isChecked() : advise;
    }

    final void updateAdvise(boolean checked) {
        advise = checked;
        if (adviseBox != null) {
            adviseBox.setChecked(checked);
        }
    }

    /**
     * Shows the bar as the application stands: applied, ended, or open to apply.
     */
    final void updateJoinState() {
        if (joinButton == null) {
            View bar = viewStub.inflate();
            adviseBox = (CheckBox) bar.findViewById(R.id.trial_advise_checkbox);
            adviseBox.setChecked(advise);
            joinButton = (TextView) bar.findViewById(R.id.trial_join_button);
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onJoinClick();
                }
            });
        }
        boolean ended = actDefView.isExpire()
                || DateUtil.parseToMillis(actDefView.getEndDate(), DateUtil.DEFAULT_PATTERN) <= System.currentTimeMillis();
        if (isJoin) {
            joinButton.setText(R.string.trial_view_join);
            joinButton.setEnabled(true);
        } else if (ended) {
            joinButton.setText(R.string.trial_ended);
            joinButton.setEnabled(false);
        } else {
            joinButton.setText(R.string.trial_apply);
            joinButton.setEnabled(true);
        }
    }

    private void onJoinClick() {
        if (!LoginCheck.checkLogin(this)) {
            return;
        }
        if (isJoin) {
            Intent intent = new Intent(this, TrialIntentActivity.class);
            intent.putExtra("actId", actDefView.getId());
            intent.putExtra("actJoinId", joinId);
            startActivity(intent);
            return;
        }
        showProgressDialog(getString(R.string.loading));
        VolleyService.newInstance(ApiUrls.TRIAL_JOIN).setTypeClass(ActJoinAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", PrefsHelper.getInstance(BirthdayPickCallback.this).getString("sid"));
                params.put("callType", "app");
                params.put("actId", actDefView.getId());
                params.put("advise", isAdviseChecked() ? "Y" : "N");
                return params;
            }
        }).setResponse(new IResponse<ActJoinAPIResult>() {
            @Override
            public void onSuccess(String url, String body, ActJoinAPIResult result) {
                hideProgressDialog();
                ToastUtils.showToast(R.string.trial_apply_success);
                joinActivity(result.getActJoinView().getId());
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                hideProgressDialog();
            }
        }).doPost();
    }
}
