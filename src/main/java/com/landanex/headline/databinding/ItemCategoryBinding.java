/*
 * Binds the item_category layout, exposing its root RelativeLayout and one TextView. mapBindings
 * fills a 2-slot array, with content in slot 1. The class has no variables, so executeBindings
 * only clears the single dirty bit.
 */
package com.landanex.headline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;

public class ItemCategoryBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // content is the only mapped id and sits at slot 1.
        sViewsWithIds.put(R.id.content, 1);
    }
    public final TextView content;    private long mDirtyFlags = -1;
    /**
     * Unlike the other bindings here, rootLayout is public, so callers reach the root as a
     * RelativeLayout.
     */
    public final RelativeLayout rootLayout;

    public ItemCategoryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 2 covers the root and the single content view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.content = (TextView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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


    public static ItemCategoryBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any tag other than item_category's, including no tag, stops bind with a
        // RuntimeException.
        if (!"layout/item_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCategoryBinding(bindingComponent, view);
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
