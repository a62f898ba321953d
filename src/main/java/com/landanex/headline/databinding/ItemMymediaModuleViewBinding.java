/*
 * Holds direct references to the five views of the item_mymedia_module_view layout. Callers can
 * reach the number text, the delete and add images and the MultiEditView without lookups. No
 * variables or expressions exist: setVariable accepts nothing and executeBindings only clears the
 * dirty bits, so all content is set by callers on the exposed fields.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;

public class ItemMymediaModuleViewBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets its own slot, 1 to 4, matching the casts in the constructor; slot 0 is the
        // root.
        sViewsWithIds.put(R.id.num, 1);
        sViewsWithIds.put(R.id.delete, 2);
        sViewsWithIds.put(R.id.addImage, 3);
        sViewsWithIds.put(R.id.contentEdit, 4);
    }
    // views
    public final android.widget.ImageView addImage;
    public final com.landanex.headline.ui.community.MultiEditView contentEdit;
    public final android.widget.ImageView deleteButton;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView numText;

    public ItemMymediaModuleViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.addImage = (android.widget.ImageView) bindings[3];
        this.contentEdit = (com.landanex.headline.ui.community.MultiEditView) bindings[4];
        this.deleteButton = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root had a binding tag to clear; the four children were found by id.
        this.rootLayout.setTag(null);
        this.numText = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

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
        // Returns false for every id, since the layout declares no variables.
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
            // Nothing is bound, so clearing the bits is the whole pass; it makes
            // hasPendingBindings report false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ItemMymediaModuleViewBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects views whose tag shows another layout, throwing before the casts could fail.
        if (!"layout/item_mymedia_module_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMymediaModuleViewBinding(bindingComponent, view);
    }
}
