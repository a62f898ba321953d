package com.landanex.headline.ui.strategy;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Highlights the save-draft and next-step buttons once the strategy has a title.
 */
class TitleTextWatcher implements TextWatcher {
	private final StrategyEditActivity activity;

	TitleTextWatcher(StrategyEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int color = TextUtils.isEmpty(s) ? 0xFF999999 : 0xFFF15467;
		activity.saveDraftView.setTextColor(color);
		activity.nextStepView.setTextColor(color);
	}
}
