/*
 * Binds the activity_tongcheng_community layout, exposing desc, the RecyclerView and the root. A
 * 3-slot array is filled by mapBindings, with the root in slot 0. The class has no variables, so
 * its dirty-flag cycle changes no view.
 */
package com.landanex.headline.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;

public class ActivityTongchengCommunityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.desc, 1);
        sViewsWithIds.put(R.id.recyclerview, 2);
    }
    public final TextView desc;    private long mDirtyFlags = -1;
    public final RecyclerView recyclerView;
    /**
     * rootView and rootLayout both refer to the view in slot 0, once as a plain View and once as a
     * LinearLayout.
     */
    public final View rootView;
    private final LinearLayout rootLayout;

    public ActivityTongchengCommunityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 3 holds the root plus desc in slot 1 and the list in slot 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.desc = (TextView) bindings[1];
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        // This second cast of slot 0 throws ClassCastException if the layout's root is not a
        // LinearLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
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


    public static ActivityTongchengCommunityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // bind accepts only a view tagged with this layout's tag and throws a RuntimeException for
        // any other tag or for none.
        if (!"layout/activity_tongcheng_community_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTongchengCommunityBinding(bindingComponent, view);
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
