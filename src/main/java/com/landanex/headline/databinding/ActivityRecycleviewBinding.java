/*
 * Binds the activity_recycleview layout, exposing its header and its RecyclerView. mapBindings
 * fills a 3-slot array: the root in slot 0 and the two ids in slots 1 and 2. The class has no
 * variables, so the dirty-flag cycle never updates a view.
 */
package com.landanex.headline.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.ui.common.CommonTitleView;

public class ActivityRecycleviewBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only these two ids are looked up, and any other view in the layout is left without a
        // field.
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
    }
    /**
     * mDirtyFlags starts at -1 and shares this line with header. Only invalidateAll's bit 0x1 is
     * ever set afterwards.
     */
    public final CommonTitleView header;    private long mDirtyFlags = -1;
    public final RecyclerView recyclerView;
    private final LinearLayout rootLayout;

    public ActivityRecycleviewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 3 must stay one above the highest slot, 2, in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.header = (CommonTitleView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public static ActivityRecycleviewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The check against the layout tag makes bind fail early with a RuntimeException on a view
        // from another layout.
        if (!"layout/activity_recycleview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRecycleviewBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
