/*
 * Binds the views of the activity_record_publish layout to fields. mapBindings fills a 7-slot
 * array from the id table, with the root LinearLayout in slot 0. The class has no variables, so
 * invalidateAll and executeBindings only set and clear a single dirty bit.
 */
package com.landanex.headline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.ui.video.qupai.RecordCoverFlow;

public class ActivityRecordPublishBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 6 follow the order of these entries. The id titleEidt lands in slot 5, which
        // the constructor assigns to the field titleEdit.
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.fancyCoverFlow, 2);
        sViewsWithIds.put(R.id.viewGroup, 3);
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(R.id.titleEidt, 5);
        sViewsWithIds.put(R.id.edit, 6);
    }
    public final EditText edit;
    /**
     * Like every binding here, mDirtyFlags starts at -1, so the binding counts as pending until
     * the first executeBindings clears it.
     */
    public final RecordCoverFlow fancyCoverFlow;    private long mDirtyFlags = -1;
    public final CommonTitleView header;
    public final View line;
    public final EditText titleEdit;
    public final LinearLayout viewGroup;
    private final LinearLayout rootLayout;

    public ActivityRecordPublishBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 7 covers the root in slot 0 plus the six mapped ids. Adding an id means raising
        // this number, or its slot falls outside the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.edit = (EditText) bindings[6];
        this.fancyCoverFlow = (RecordCoverFlow) bindings[2];
        this.header = (CommonTitleView) bindings[1];
        this.line = (View) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleEdit = (EditText) bindings[5];
        this.viewGroup = (LinearLayout) bindings[3];
        setRootTag(root);
        // Construction ends by queueing one bind pass, so hasPendingBindings stays true until that
        // pass runs.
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


    public static ActivityRecordPublishBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag is not exactly this layout's tag, including a view with no tag, is
        // rejected with a RuntimeException.
        if (!"layout/activity_record_publish_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRecordPublishBinding(bindingComponent, view);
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
