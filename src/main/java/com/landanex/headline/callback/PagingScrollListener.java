/*
 * Scroll listener that drives paging. Each scroll records the last visible adapter position. When
 * scrolling settles to idle with that position near the end of the list, it calls loadMore. The
 * layout type is worked out once, from the RecyclerView's layout manager on the first scroll, and
 * then cached. Staggered layouts report one last position per span, so the largest of them is
 * used. Before any scroll has happened the recorded position is 0, and subclasses override
 * loadMore to fetch the next page.
 */
package com.landanex.headline.callback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.common.recycler.SpanLayoutManager;

public class PagingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Filled on the first onScrolled call. Because it is protected, a subclass that sets it in
     * advance skips the detection step.
     */
    protected LayoutType layoutType;
    private String tag = getClass().getSimpleName();
    /**
     * Updated on every onScrolled call, and 0 until the first one runs.
     */
    private int lastVisiblePosition;

    /**
     * Number of extra items before the end at which loading starts. It is package-private and
     * defaults to 0, so by default only reaching the very last item triggers a load.
     */
    int threshold;
    private int scrollState = 0;

    /**
     * Reused buffer for per-span positions, sized from the span count of the manager seen on first
     * use.
     */
    private int []spanPositions;

    public enum LayoutType{
        SCROLL_LINEAR,
        LINEAR,
        GRID,
        EXSTAGGERED_GRID,
        STAGGERED_GRID
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Detection runs only once, and the instanceof checks are tried in this order with the
        // first match winning.
        if(layoutType == null){
            if(layoutManager instanceof LinearLayoutManager){
                layoutType = LayoutType.LINEAR;
            }
            else if(layoutManager instanceof CustomLinearLayoutManager){
                layoutType = LayoutType.SCROLL_LINEAR;
            }
            else if(layoutManager instanceof GridLayoutManager){
                layoutType = LayoutType.GRID;
            }
            else if(layoutManager instanceof SpanLayoutManager){
                layoutType = LayoutType.EXSTAGGERED_GRID;
            }
            else if(layoutManager instanceof StaggeredGridLayoutManager){
                layoutType = LayoutType.STAGGERED_GRID;
            }
            else {
                // Any other layout manager makes scrolling throw.
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutType){
            case SCROLL_LINEAR:
                CustomLinearLayoutManager linearLayoutManager = (CustomLinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                break;
            case LINEAR:
                LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager2.findLastVisibleItemPosition();
                break;
            case GRID:
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated lazily so that the attached manager's span count is known.
                if(spanPositions == null){
                    spanPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(spanPositions);
                // Each span reports its own last visible position. For example, spans {10, 12, 11}
                // give 12.
                lastVisiblePosition = findMaxValue(spanPositions);
                break;
            case EXSTAGGERED_GRID:
                SpanLayoutManager exLayoutManager = (SpanLayoutManager) layoutManager;
                if(spanPositions == null){
                    spanPositions = new int[exLayoutManager.getSpanCount()];
                }
                exLayoutManager.findLastVisibleItemPositions(spanPositions);
                lastVisiblePosition = findMaxValue(spanPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Stored so that the check below fires only once scrolling has come to rest.
        scrollState = newState;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Counts the attached child views. Zero means an empty or not yet laid-out list, which
        // never triggers a load.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // Example: with 50 items and threshold 2, loadMore runs once the list is idle and the last
        // visible position is at least 47 (50 - 1 - 2).
        if(visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE &&  lastVisiblePosition >= totalItemCount - 1 - threshold){
            loadMore();
        }
    }

    /**
     * Called when scrolling stops near the end of the list; subclasses load the next page here.
     */
    public void loadMore(){

    }

    private int findMaxValue(int []arr){
        // Requires a non-empty array. Starting from the first element, it keeps the largest value
        // seen.
        int max = arr[0];
        for(int i : arr){
            max = i > max ? i : max;
        }
        return max;
    }
}
