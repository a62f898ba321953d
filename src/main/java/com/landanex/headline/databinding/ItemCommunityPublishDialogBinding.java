/*
 * Binds the item_community_publish_dialog layout and puts one string into the content text view.
 * image and line are found by id, and content is found through its layout tag in slot 1.
 * invalidateAll sets bit 1, and executeBindings writes the text field to content whenever bit 0 or
 * bit 1 is set.
 */
package com.landanex.headline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;

public class ItemCommunityPublishDialogBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // image and line take slots 2 and 3 because slot 1 is content, which is found by tag.
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.line, 3);
    }
    public final TextView content;    private long mDirtyFlags = -1;
    public final ImageView image;
    public final View line;
    private final LinearLayout rootLayout;

    public ItemCommunityPublishDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 4 covers the root, content, image and line.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.image = (ImageView) bindings[2];
        this.line = (View) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.content = (TextView) bindings[1];
        this.content.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 sets bit 1, which the mask 3 in executeBindings picks up.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * text is the string shown in content. It is copied into a local at the start of each pass.
     */
    private String text;

    public static ItemCommunityPublishDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_community_publish_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCommunityPublishDialogBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String text = this.text;

        // With 0x2 & 3 = 2 after invalidateAll, content is set to text, even when text is null.
        if ((dirtyFlags & 3) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.content, text);
        }
    }
}
