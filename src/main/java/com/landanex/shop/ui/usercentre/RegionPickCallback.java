package com.landanex.shop.ui.usercentre;

import com.landanex.shop.component.PagingListViewLayout;

/**
 * The reply list asks for its next page.
 */
public class RegionPickCallback implements PagingListViewLayout.OnLoadPageListener {
    private final CommentReplyListActivity activity;

    public RegionPickCallback(CommentReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadPage(int pageNumber) {
        activity.loadReplies(pageNumber);
    }
}
