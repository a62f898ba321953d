/*
 * Gives callers typed access to the background image, the content text and the root of the
 * item_newhot_category layout. Nothing is bound from data: there are no variables, and
 * executeBindings only clears the dirty bits that invalidateAll sets.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;

public class ItemNewhotCategoryBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.background, 1);
        // Slots 1 and 2 come from these ids and slot 0 is the root, three in all, matching the
        // array size in the constructor.
        sViewsWithIds.put(R.id.content, 2);
    }
    // views
    public final android.widget.ImageView background;
    public final android.widget.TextView content;
    public final android.widget.LinearLayout rootLayout;

    public ItemNewhotCategoryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.background = (android.widget.ImageView) bindings[1];
        this.content = (android.widget.TextView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root is the only view found through a binding tag, so it is the only one whose tag
        // is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x1 is the sole flag and stands for a full rebind. Since executeBindings writes
                // nothing, it only keeps hasPendingBindings true until the next pass.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ItemNewhotCategoryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from a different layout fails the tag check and raises RuntimeException.
        if (!"layout/item_newhot_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNewhotCategoryBinding(bindingComponent, view);
    }
}
