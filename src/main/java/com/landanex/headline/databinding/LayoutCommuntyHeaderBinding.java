/*
 * Collects the views of the layout_communty_header layout into public fields. These are three
 * forum entries, each a RelativeLayout with an image and a name text, plus two separator
 * TextViews. No data is bound: setVariable refuses every id and executeBindings only clears the
 * bits, so callers fill and wire these views themselves.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;

public class LayoutCommuntyHeaderBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids are numbered in layout order, slots 1 to 11, and each public field below reads its
        // slot. Slot 0 is the root, giving the array size of 12.
        sViewsWithIds.put(R.id.bbsforumLayout1, 1);
        sViewsWithIds.put(R.id.text_bm, 2);
        sViewsWithIds.put(R.id.bbsforumImg1, 3);
        sViewsWithIds.put(R.id.lint2, 4);
        sViewsWithIds.put(R.id.bbsforumLayout2, 5);
        sViewsWithIds.put(R.id.text_kx, 6);
        sViewsWithIds.put(R.id.bbsforumImg2, 7);
        sViewsWithIds.put(R.id.lint3, 8);
        sViewsWithIds.put(R.id.bbsforumLayout3, 9);
        sViewsWithIds.put(R.id.text_yz, 10);
        sViewsWithIds.put(R.id.bbsforumImg3, 11);
    }
    // views
    public final android.widget.ImageView forumIcon1;
    public final android.widget.ImageView forumIcon2;
    public final android.widget.ImageView forumIcon3;
    public final android.widget.RelativeLayout bbsforumLayout1;
    public final android.widget.RelativeLayout bbsforumLayout2;
    public final android.widget.RelativeLayout bbsforumLayout3;
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView forumName1;
    public final android.widget.TextView forumName2;
    public final android.widget.TextView forumName3;
    public final android.widget.TextView divider2;
    public final android.widget.TextView divider3;

    public LayoutCommuntyHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // Field names do not follow the ids: forumIcon1 reads slot 3 from bbsforumImg1, forumName1
        // reads slot 2 from text_bm, divider2 reads slot 4 from lint2, and so on. Any change to
        // the id table must be matched here.
        this.forumIcon1 = (android.widget.ImageView) bindings[3];
        this.forumIcon2 = (android.widget.ImageView) bindings[7];
        this.forumIcon3 = (android.widget.ImageView) bindings[11];
        this.bbsforumLayout1 = (android.widget.RelativeLayout) bindings[1];
        this.bbsforumLayout2 = (android.widget.RelativeLayout) bindings[5];
        this.bbsforumLayout3 = (android.widget.RelativeLayout) bindings[9];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root is located by a binding tag, so it alone has its tag cleared.
        this.rootLayout.setTag(null);
        this.forumName1 = (android.widget.TextView) bindings[2];
        this.divider2 = (android.widget.TextView) bindings[4];
        this.divider3 = (android.widget.TextView) bindings[8];
        this.forumName2 = (android.widget.TextView) bindings[6];
        this.forumName3 = (android.widget.TextView) bindings[10];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x1 is the one flag, a full-rebind marker; it keeps hasPendingBindings true
                // until executeBindings clears it.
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
        // No observable fields are registered, so no field change is ever reported as needing a
        // rebind.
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
    public static LayoutCommuntyHeaderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag names another layout is rejected with RuntimeException before the
        // eleven casts run.
        if (!"layout/layout_communty_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutCommuntyHeaderBinding(bindingComponent, view);
    }
}
