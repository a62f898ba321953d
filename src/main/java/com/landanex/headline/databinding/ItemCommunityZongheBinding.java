/*
 * Shows one forum entry whose topic count goes through the topic_count_format string resource
 * before display. setForumViews and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings snapshots and clears the bits under the lock. When bit 0x1 or 0x2 is set, it
 * reads the name and count and writes both TextViews. The icon is only located and exposed.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;

public class ItemCommunityZongheBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.icon, 3);
    }
    // views
    public final android.widget.ImageView icon;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView nameText;
    public final android.widget.TextView topicCountText;
    // variables
    private AppbbsForumViews forumViews;

    public ItemCommunityZongheBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 and 2 are the tagged TextViews, and 3 is the icon found
        // through sViewsWithIds. The casts below depend on that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (android.widget.ImageView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
                // Assignment replaces any pending 0x1 bit. This loses nothing, since 0x2 alone
                // satisfies the 0x3 mask in executeBindings and every text is recomputed.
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
                // The cast throws ClassCastException for an object of another type. Unknown ids
                // return false, so the caller can tell the variable is not part of this layout.
                setForumViews((AppbbsForumViews) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setForumViews(AppbbsForumViews forumViews) {
        this.forumViews = forumViews;
        synchronized(this) {
            // Bit 0x1 marks forumViews; the lock pairs with the snapshot in executeBindings so no
            // bit set here is lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stringFormat = null;
        com.landanex.headline.bean.commnuity.AppbbsForumViews forumViews = this.forumViews;
        java.lang.String nameForumViews = null;
        java.lang.String topicCountForumViews = null;

        // The format resource is read even when forumViews is null, receiving a null argument. In
        // that case the count view gets the formatted string rather than being cleared.
        if ((dirtyFlags & 0x3L) != 0) {



                if (forumViews != null) {
                    // read forumViews.name
                    nameForumViews = forumViews.getName();
                    // read forumViews.topicCount
                    topicCountForumViews = forumViews.getTopicCount();
                }


                // read @string/topic_count_format
                stringFormat = getRoot().getResources().getString(R.string.topic_count_format, topicCountForumViews);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nameForumViews);
            // Setting text through TextViewBindingAdapter leaves the view alone when the text has
            // not changed.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.topicCountText, stringFormat);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): forumViews
        flag 1 (0x2L): null
    flag mapping end*/
    public static ItemCommunityZongheBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from item_community_zonghe carries a different tag and is rejected
        // with RuntimeException before any child is cast.
        if (!"layout/item_community_zonghe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCommunityZongheBinding(bindingComponent, view);
    }
}
