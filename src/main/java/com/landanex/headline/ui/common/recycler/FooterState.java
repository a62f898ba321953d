package com.landanex.headline.ui.common.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landanex.headline.R;

/**
 * The load-more footer row of a list: empty, a spinner with "loading", or "no more".
 */
public class FooterState extends LinearLayout {

	public enum LoadState {
		Normal, Loading, TheEnd
	}

	private LoadState state = LoadState.Normal;
	private ProgressBar progressBar;
	private TextView textView;

	public FooterState(Context context) {
		this(context, null);
	}

	public FooterState(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar);
		textView = new TextView(context);
		textView.setPadding(padding, 0, 0, 0);
		addView(textView);
		setState(LoadState.Normal);
	}

	public LoadState getState() {
		return state;
	}

	public void setState(LoadState state) {
		this.state = state;
		progressBar.setVisibility(state == LoadState.Loading ? View.VISIBLE : View.GONE);
		textView.setVisibility(state == LoadState.Normal ? View.GONE : View.VISIBLE);
		if (state == LoadState.Loading) {
			textView.setText(R.string.loading);
		} else if (state == LoadState.TheEnd) {
			textView.setText(R.string.nomore);
		}
	}
}
