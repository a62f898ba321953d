/*
 * Binds the activity_zonghe_community layout, exposing its RecyclerView and its root view.
 * mapBindings fills a 2-slot array, with the root in slot 0 and the list in slot 1. The class has
 * no variables, so executeBindings only clears the single dirty bit.
 */
package com.landanex.headline.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;

public class ActivityZongheCommunityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The only mapped id is recyclerview, at slot 1, which is the field recyclerView.
        sViewsWithIds.put(R.id.recyclerview, 1);
    }
    /**
     * mDirtyFlags starts at -1, so the binding is pending until the constructor's invalidateAll
     * and the first executeBindings.
     */
    private long mDirtyFlags = -1;
    public final RecyclerView recyclerView;
    public final View rootView;
    private final LinearLayout rootLayout;

    public ActivityZongheCommunityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 2 must stay one above the highest mapped slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // Slot 0 is stored twice, as View and as LinearLayout, so both fields name the same root.
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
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


    public static ActivityZongheCommunityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A tag mismatch, including a null tag, throws a RuntimeException before a binding is
        // built.
        if (!"layout/activity_zonghe_community_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityZongheCommunityBinding(bindingComponent, view);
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
