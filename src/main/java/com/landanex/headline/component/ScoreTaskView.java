/*
 * A row for one point task: bindPointDef stores the PointDefView and fills in the name, a "+"
 * reward value, a finished or unfinished button state and a progress count, so it must be called
 * before the row shows real data.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.utils.ViewUtils;

public class ScoreTaskView extends RelativeLayout {

	private TextView nameView, valueView;
	private Button actionButton;
	private PointDefView def;
	private View actionLayout;

	public ScoreTaskView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_score_task_item, this, true);
		nameView = (TextView) ViewUtils.findView(this, R.id.tv_score_name);
		valueView = (TextView) ViewUtils.findView(this, R.id.tv_score_value);
		actionButton = (Button) ViewUtils.findView(this, R.id.btn_score_action);
		actionLayout = ViewUtils.findView(this, R.id.layout_score_action);
	}

	public void bindPointDef(PointDefView def) {
		this.def = def;
		reserved();
		updateName();
		updateButton();
		setScoreProgress(true);
	}

	private void setScoreProgress(boolean show) {
		TextView progressView = (TextView) findViewById(R.id.tv_score_progress);
		if (show) {
			// The completed count is rate times cycle count, truncated toward zero: rate 0.5 with
			// 3 cycles gives 1, shown against 3.
			int progress = (int) (def.getRate() * def.getCycleCount());
			progressView.setText(getContext().getString(R.string.daily_task_count, progress, def.getCycleCount()));
		}
	}

	private void updateButton() {
		boolean finished = false;
		// A rate of 1 or more marks the task done and selects the button.
		if (def.getRate() >= 1) {
			finished = true;
		}
		actionButton.setSelected(finished);
		actionButton.setText(finished ? R.string.finished : R.string.unfinshed);
	}

	private void updateName() {
		nameView.setText(def.getName());
		valueView.setVisibility(View.VISIBLE);
		updateValue();
	}

	private void updateValue() {
		// A positive unable sum takes precedence over the count: unable sum 5 shows +5 whatever
		// the count is.
		valueView.setText("+" + (def.getUnableSum() > 0 ? def.getUnableSum() : def.getCount()));
	}

	private void reserved() {
	}

}
