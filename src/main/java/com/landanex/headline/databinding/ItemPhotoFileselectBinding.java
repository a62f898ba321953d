/*
 * Exposes the photo image, the checkbox image and the root of the item_photo_fileselect layout to
 * callers. It binds no data: setVariable accepts no id and executeBindings merely clears the bits
 * set by invalidateAll. What both images show is therefore set from outside.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;

public class ItemPhotoFileselectBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 1);
        // image lands in slot 1 and checkbox in slot 2; the constructor's casts read them from
        // those slots.
        sViewsWithIds.put(R.id.checkbox, 2);
    }
    // views
    public final android.widget.ImageView checkbox;
    public final android.widget.ImageView image;
    public final android.widget.RelativeLayout rootLayout;

    public ItemPhotoFileselectBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.checkbox = (android.widget.ImageView) bindings[2];
        this.image = (android.widget.ImageView) bindings[1];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root was located by binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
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
        // No variables exist, so every id is refused with false.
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
            // Clearing the bits is all this pass does; afterwards hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ItemPhotoFileselectBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must name item_photo_fileselect; otherwise construction is refused with
        // RuntimeException.
        if (!"layout/item_photo_fileselect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPhotoFileselectBinding(bindingComponent, view);
    }
}
