package com.landanex.shop.ui.homepage.trial;

import android.view.View;

/**
 * The back button of the trial's pictures: back to the detail with the bar's state.
 */
public class BackClickListener implements View.OnClickListener {
    private final ActImageDetailActivity activity;

    public BackClickListener(ActImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}
