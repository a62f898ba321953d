/*
 * Binds the views of the categary activity layout to typed fields; the layout has no data
 * variables. The constructor has mapBindings collect the views into an array, with the root at
 * index 0 and the id-bearing views at the indexes listed in viewsWithIds, then reads each field
 * from its slot. Because there are no variables, invalidateAll sets a single dirty bit and
 * executeBindings only clears it.
 */
package com.landanex.headline.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.ui.common.CommonTitleView;

public class ActivityCategaryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is kept for the root.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.header, 1);
        viewsWithIds.put(R.id.recyclerView, 2);
        viewsWithIds.put(R.id.content_frame, 3);
    }
    // views
    public final FrameLayout contentFrame;
    public final CommonTitleView header;
    public final RecyclerView recyclerView;
    private final LinearLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public ActivityCategaryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three ids listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.contentFrame = (FrameLayout) bindings[3];
        this.header = (CommonTitleView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag, which bind checks, is cleared once the views are mapped.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag, and it replaces the -1 the field starts with; a rebind is then
            // scheduled.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.dirtyFlags;
            // With nothing to apply, executing only resets the flags.
            this.dirtyFlags = 0;
        }
    }
    public static ActivityCategaryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; any other view throws.
        if (!"layout/activity_categary_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCategaryBinding(bindingComponent, view);
    }
}
