/*
 * Shows one forum entry. The constructor locates the layout's views once. Each later bind copies
 * the name and topic count of the current AppbbsForumViews into two TextViews. setForumViews and
 * invalidateAll set a bit in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears the bits under the instance lock, and writes both texts if either bit is set. The icon is
 * only exposed to callers and is never written here.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;

public class ItemCommunityTongchengBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon has no binding expression, so it is located by id into slot 3. Slots 1 and 2
        // hold the tagged TextViews, and slot 0 holds the root.
        sViewsWithIds.put(R.id.icon, 3);
    }
    // views
    public final android.widget.ImageView icon;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView nameText;
    public final android.widget.TextView topicCountText;
    // variables
    private AppbbsForumViews forumViews;

    public ItemCommunityTongchengBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (android.widget.ImageView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Views found through a binding tag get that tag cleared; the icon, found by id, is
        // skipped.
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[1];
        this.nameText.setTag(null);
        this.topicCountText = (android.widget.TextView) bindings[2];
        this.topicCountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x2 has no variable behind it and only forces a full rebind, which is how
                // the constructor gets its first bind.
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
            case 6: // forumViews
                setForumViews((AppbbsForumViews) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the constructor passes 0), so nothing here triggers a
        // rebind.
        return false;
    }

    public void setForumViews(AppbbsForumViews forumViews) {
        this.forumViews = forumViews;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags inside the lock means a setter running during this pass raises a
            // fresh bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String nameForumViews = null;
        java.lang.String topicCountForumViews = null;
        com.landanex.headline.bean.commnuity.AppbbsForumViews forumViews = this.forumViews;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null forumViews leaves both locals null, so both TextViews are cleared instead
                // of keeping old text.
                if (forumViews != null) {
                    // read forumViews.name
                    nameForumViews = forumViews.getName();
                    // read forumViews.topicCount
                    topicCountForumViews = forumViews.getTopicCount();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nameForumViews);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.topicCountText, topicCountForumViews);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): forumViews
        flag 1 (0x2L): null
    flag mapping end*/
    public static ItemCommunityTongchengBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_community_tongcheng_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCommunityTongchengBinding(bindingComponent, view);
    }
}
