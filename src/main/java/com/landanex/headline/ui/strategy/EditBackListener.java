package com.landanex.headline.ui.strategy;

import android.view.View;

/**
 * The preview's back-to-edit button: closes the preview, returning to the editor.
 */
class EditBackListener implements View.OnClickListener {
	private final StrategyPreviewActivity activity;

	EditBackListener(StrategyPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
