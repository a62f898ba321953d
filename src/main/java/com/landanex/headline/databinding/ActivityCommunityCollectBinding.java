/*
 * Binds the community collect layout, which holds a root and a pull-to-refresh list, to typed
 * fields; the layout has no data variables. mapBindings fills a two-slot array, and both rootView
 * and rootLayout are read from slot 0, so they refer to the same view under two types.
 * invalidateAll sets one dirty bit, and executeBindings clears it.
 */
package com.landanex.headline.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;

public class ActivityCommunityCollectBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The pull-to-refresh list is found under the recyclerView id and goes to slot 1.
        viewsWithIds.put(R.id.recyclerView, 1);
    }
    // views
    public final View rootView;
    private final LinearLayout rootLayout;
    public final PullToRefreshRecyclerView pullRefreshList;
    // variables
    private long dirtyFlags = -1L;

    public ActivityCommunityCollectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root and the list.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        // Slot 0 again, so this is the same view as rootView; clearing its tag a second time
        // changes nothing.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pullRefreshList = (PullToRefreshRecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The only flag; it replaces the initial -1 and schedules a rebind.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.dirtyFlags;
            // Executing only resets the pending flag.
            this.dirtyFlags = 0;
        }
    }
    public static ActivityCommunityCollectBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag does not match this layout throws.
        if (!"layout/activity_community_collect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCommunityCollectBinding(bindingComponent, view);
    }
}
