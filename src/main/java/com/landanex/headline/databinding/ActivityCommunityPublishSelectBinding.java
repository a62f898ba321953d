/*
 * Binds the publish-select layout and wires two text buttons to a single PreviewClickListener
 * variable. setListener, also reached through setVariable with id 10, stores the listener, sets
 * dirty bit 0x1 and requests a rebind; invalidateAll sets 0x2 instead. When either bit is set,
 * executeBindings wraps the listener in two reusable OnClickListener adapters, one forwarding to
 * OnPreViewClick and the other to OnCompleteClick, and installs them on previewText and
 * completeText. A null listener leaves both wrappers unset, so clicks on the two texts are
 * cleared.
 */
package com.landanex.headline.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.callback.PreviewClickListener;
import com.landanex.headline.ui.common.CommonTitleView;

public class ActivityCommunityPublishSelectBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Slots 1 and 2 hold previewText and completeText, which have no entry here, so the
        // id-bearing views start at slot 3.
        viewsWithIds.put(R.id.bottomLayout, 3);
        viewsWithIds.put(R.id.header, 4);
        viewsWithIds.put(R.id.relativeLayout, 5);
    }
    // views
    public final LinearLayout bottomLayout;
    public final TextView completeText;
    public final CommonTitleView header;
    private final RelativeLayout rootLayout;
    public final TextView previewText;
    public final RelativeLayout contentLayout;
    // variables
    private CompleteClickListener completeListener;
    private PreviewClickListener listener;
    /**
     * Bit 0x1 marks a new listener and bit 0x2 a full invalidation; the constructor's call to
     * invalidateAll replaces the initial -1 with 0x2.
     */
    private long dirtyFlags = -1L;
    private PreViewClickListener previewListener;

    public ActivityCommunityPublishSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root, the two texts and the three ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.bottomLayout = (LinearLayout) bindings[3];
        this.completeText = (TextView) bindings[2];
        // The tags of the two text views are cleared after mapping, as is the root's.
        this.completeText.setTag(null);
        this.header = (CommonTitleView) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.previewText = (TextView) bindings[1];
        this.previewText.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[5];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Either bit triggers the same work in executeBindings, so this overwrite loses
            // nothing.
            dirtyFlags = 0x2L;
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
        // Only id 10 is handled, and the value must be a PreviewClickListener or the cast throws.
        switch (variableId) {
            case 10: // listener
                setListener((PreviewClickListener) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setListener(PreviewClickListener listener) {
        this.listener = listener;
        synchronized(this) {
            // The bit is set under the lock, observers are notified under id 10, and a rebind is
            // scheduled.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock; the rest of the method works from the
        // local copy.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PreviewClickListener listener = this.listener;
        ActivityCommunityPublishSelectBinding.PreViewClickListener androidDatabindingAdapterActivityCommunityPublishSelectActivityPreviewTextActivityPreViewClickListener = null;
        ActivityCommunityPublishSelectBinding.CompleteClickListener androidDatabindingAdapterActivityCommunityPublishSelectActivityCompleteTextActivityCompleteClickListener = null;

        // Mask 0x3 covers both bits. For example, right after construction the flags are 0x2, and
        // after setListener they are 0x1, or 0x3 if no execute ran in between.
        if ((dirtyFlags & 0x3L) != 0) {

                if (listener != null) {
                    // read androidDatabindingAdapterActivityCommunityPublishSelectActivityPreviewText.setOnClickListener(listener); { activity; } { activity.OnPreViewClick(_); }
                    if (previewListener == null) {
                        previewListener = new PreViewClickListener();
                    }
                    // The wrapper's setListener returns null when given null and otherwise returns
                    // the wrapper itself, so a single instance is reused across rebinds.
                    androidDatabindingAdapterActivityCommunityPublishSelectActivityPreviewTextActivityPreViewClickListener = previewListener.setListener(listener);
                    // read androidDatabindingAdapterActivityCommunityPublishSelectActivityCompleteText.setOnClickListener(listener); { activity; } { activity.OnCompleteClick(_); }
                    if (completeListener == null) {
                        completeListener = new CompleteClickListener();
                    }
                    androidDatabindingAdapterActivityCommunityPublishSelectActivityCompleteTextActivityCompleteClickListener = completeListener.setListener(listener);


            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // When the listener was null, both locals are still null here, and the texts lose
            // their click listeners.
            this.completeText.setOnClickListener(androidDatabindingAdapterActivityCommunityPublishSelectActivityCompleteTextActivityCompleteClickListener);
            this.previewText.setOnClickListener(androidDatabindingAdapterActivityCommunityPublishSelectActivityPreviewTextActivityPreViewClickListener);
        }
    }
    public static ActivityCommunityPublishSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout's tag throws instead of being bound.
        if (!"layout/activity_community_publish_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCommunityPublishSelectBinding(bindingComponent, view);
    }
    /**
     * Routes clicks on previewText to the shared listener's OnPreViewClick.
     */
    public static class PreViewClickListener implements View.OnClickListener{
        private PreviewClickListener listener;
        public PreViewClickListener setListener(PreviewClickListener listener) {
            this.listener = listener;
            return this.listener == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This is reached only while the listener is non-null, because executeBindings
            // installs the wrapper only in that case.
            this.listener.OnPreViewClick(arg0);
        }
    }
    /**
     * Routes clicks on completeText to OnCompleteClick on the same PreviewClickListener.
     */
    public static class CompleteClickListener implements View.OnClickListener{
        private PreviewClickListener listener;
        public CompleteClickListener setListener(PreviewClickListener listener) {
            this.listener = listener;
            return this.listener == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.listener.OnCompleteClick(arg0);
        }
    }
}
