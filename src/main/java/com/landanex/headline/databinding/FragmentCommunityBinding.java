/*
 * Binds the fragment_community layout: a title bar with back, editor and search buttons and a
 * PagingListViewLayout below it. Six ids map to slots 1 to 6 of a 7-slot array, with the root in
 * slot 0. The class has no variables, so the dirty-flag cycle never writes to these views.
 */
package com.landanex.headline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.component.PagingListViewLayout;

public class FragmentCommunityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The id commnuity_title is stored in slot 1, which the constructor assigns to the field
        // communityTitle.
        sViewsWithIds.put(R.id.commnuity_title, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.btn_editor, 4);
        sViewsWithIds.put(R.id.btn_search, 5);
        sViewsWithIds.put(R.id.community_list, 6);
    }
    public final ImageView back;
    public final ImageView btnEditor;
    public final ImageView btnSearch;
    public final PagingListViewLayout communityList;
    /**
     * mDirtyFlags, declared on the same line as communityTitle, starts at -1 and afterwards only
     * ever holds 0x1 or 0.
     */
    public final RelativeLayout communityTitle;    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final TextView title;

    public FragmentCommunityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 7 is the six mapped slots plus the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.back = (ImageView) bindings[3];
        this.btnEditor = (ImageView) bindings[4];
        this.btnSearch = (ImageView) bindings[5];
        this.communityList = (PagingListViewLayout) bindings[6];
        this.communityTitle = (RelativeLayout) bindings[1];
        // The root is cast to RelativeLayout, so a layout with another root type throws
        // ClassCastException here.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[2];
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


    public static FragmentCommunityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // bind only accepts a view tagged with fragment_community's tag, so it cannot be used on
        // an unrelated view.
        if (!"layout/fragment_community_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCommunityBinding(bindingComponent, view);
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
