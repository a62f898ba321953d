/*
 * Binds the categary first-stage layout, which holds a header and a content frame, to typed
 * fields; the layout has no data variables. mapBindings fills a three-slot array: the root at 0,
 * the header at 1 and the frame at 2. invalidateAll marks one dirty bit, and executeBindings only
 * resets it.
 */
package com.landanex.headline.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.ui.common.CommonTitleView;

public class ActivityCategaryFirstStageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot 0 belongs to the root, so the two id-bearing views take slots 1 and 2.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.header, 1);
        viewsWithIds.put(R.id.content_frame, 2);
    }
    // views
    public final FrameLayout contentFrame;
    public final CommonTitleView header;
    private final LinearLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;
    public ActivityCategaryFirstStageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root, the header and the content frame.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.contentFrame = (FrameLayout) bindings[2];
        this.header = (CommonTitleView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag is cleared once mapping has used it.
        this.rootLayout.setTag(null);
        setRootTag(root);
       invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This single bit overwrites the initial -1, and hasPendingBindings stays true until
            // executeBindings runs.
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
        // There are no variables to set, so every id returns false.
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
            // Only the flag reset remains, because there is nothing to bind.
            this.dirtyFlags = 0;
        }
    }
    public static ActivityCategaryFirstStageBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag identifies a view inflated from this layout; a mismatch throws rather than
        // binding the wrong views.
        if (!"layout/activity_categary_firststage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCategaryFirstStageBinding(bindingComponent, view);
    }
}
