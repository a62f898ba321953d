/*
 * Binds the item_community_collect layout and shows a MyCollect's title and time in two text
 * views. invalidateAll sets bit 1. executeBindings, when bit 0 or bit 1 is set, reads both strings
 * from the collect field and writes them in one pass; when collect is null, null is written to
 * both views. Only the line view is found by id, while title and time are found through layout
 * tags.
 */
package com.landanex.headline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.community.MyCollect;

public class ItemCommunityCollectBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // line goes to slot 3 because slots 1 and 2 are taken by title and time, which are found
        // through layout tags.
        sViewsWithIds.put(R.id.line, 3);
    }
    public final View line;    private long mDirtyFlags = -1;
    public final TextView time;
    public final TextView title;
    private final LinearLayout rootLayout;

    public ItemCommunityCollectBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 4 covers the root, title, time and line.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.line = (View) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.time = (TextView) bindings[2];
        this.time.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit; bit 0 stays free for the collect value. Both bits
            // fall inside the mask 3 tested in executeBindings.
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
     * executeBindings reads collect once into a local, so both text views show values from the
     * same object.
     */
    private MyCollect collect;

    public static ItemCommunityCollectBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_community_collect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCommunityCollectBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeCollectTime = null;
        com.landanex.headline.bean.community.MyCollect collect = this.collect;
        java.lang.String collectTitle = null;

        // For example, after invalidateAll, 0x2 & 3 = 2, so both strings are read.
        if ((dirtyFlags & 3) != 0) {



                // With no collect, both strings stay null, and the views below receive null.
                if (collect != null) {
                    // read collect.time
                    timeCollectTime = collect.getTime();
                    // read collect.title
                    collectTitle = collect.getTitle();
                }
        }
        // Both views are written under the same flag test as the reads, so time and title always
        // come from one pass.
        if ((dirtyFlags & 3) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.time, timeCollectTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, collectTitle);
        }
    }
}
