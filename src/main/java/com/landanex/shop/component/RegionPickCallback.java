package com.landanex.shop.component;

import android.view.View;

/**
 * A tap on the "load more" row of a PagingListViewLayout loads the next page.
 */
public class RegionPickCallback implements View.OnClickListener {
    private final PagingListViewLayout layout;

    public RegionPickCallback(PagingListViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.loadNextPage();
    }
}
