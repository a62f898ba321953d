package com.landanex.headline.ui.strategy;

import android.view.View;

/**
 * The preview's title-bar button: closes the preview.
 */
class PreviewBackListener implements View.OnClickListener {
	private final StrategyPreviewActivity activity;

	PreviewBackListener(StrategyPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
