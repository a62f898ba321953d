/*
 * Shows one photo folder row: the folder name and a photo count formatted through the photoNum
 * string resource. setPhotoFolder stores the folder, sets bit 0x1 and requests a rebind;
 * invalidateAll sets bit 0x2. executeBindings takes and clears the bits under the lock. If either
 * bit is set, it reads the folder and count and writes both TextViews. The photo ImageView is only
 * located for callers to fill.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.bean.PhotoFolder;

public class ItemPhotofolderBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // photo is located by id into slot 3; folderName and photoCountText are tagged and land in
        // slots 1 and 2.
        sViewsWithIds.put(R.id.photo, 3);
    }
    // views
    public final android.widget.TextView folderName;
    public final android.widget.TextView photoCountText;
    public final android.widget.ImageView photo;
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private PhotoFolder photoFolder;

    public ItemPhotofolderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.folderName = (android.widget.TextView) bindings[1];
        this.folderName.setTag(null);
        this.photoCountText = (android.widget.TextView) bindings[2];
        this.photoCountText.setTag(null);
        this.photo = (android.widget.ImageView) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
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
        switch (variableId) {
            case 9: // photoFolder
                // Id 9 selects photoFolder; a value of another type fails the cast with
                // ClassCastException.
                setPhotoFolder((PhotoFolder) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setPhotoFolder(PhotoFolder photoFolder) {
        this.photoFolder = photoFolder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Sends the same id 9 to property listeners before the rebind is requested.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.landanex.headline.bean.PhotoFolder photoFolder = this.photoFolder;
        java.lang.String folderPhotoFoldergetFolder = null;
        java.lang.String countPhotoFoldergetCount = null;
        // The count defaults to 0. For a null photoFolder, folderName is cleared and the count
        // text is photoNum formatted with 0.
        int integerPhotoFoldergetCount = 0;

        // The mask 0x3 covers both bits, so a new folder and a full invalidate take the same path.
        if ((dirtyFlags & 0x3L) != 0) {



                if (photoFolder != null) {
                    // read photoFolder.folder
                    folderPhotoFoldergetFolder = photoFolder.getFolder();
                    // read photoFolder.count
                    integerPhotoFoldergetCount = photoFolder.getCount();
                }


                // read @string/photoNum
                countPhotoFoldergetCount = getRoot().getResources().getString(R.string.photoNum, integerPhotoFoldergetCount);
        }
        // Writing through TextViewBindingAdapter skips views whose text is unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.folderName, folderPhotoFoldergetFolder);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.photoCountText, countPhotoFoldergetCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): photoFolder
        flag 1 (0x2L): null
    flag mapping end*/
    public static ItemPhotofolderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag check ties this binding to item_photofolder views; any other tag throws
        // RuntimeException.
        if (!"layout/item_photofolder_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPhotofolderBinding(bindingComponent, view);
    }
}
