/*
 * Binds the activity_roleselect layout and routes clicks on four of its views to a
 * ClickDispatcher. setPresenter stores the dispatcher, sets dirty bit 0 and requests a rebind;
 * invalidateAll sets bit 1. executeBindings, when either bit is set, wraps the dispatcher in one
 * reused ClickHandler and installs it as the click listener of titleText, emptyText, descText and
 * optionLayout. With no dispatcher, those listeners are set to null.
 */
package com.landanex.headline.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.landanex.headline.R;
import com.landanex.headline.callback.ClickDispatcher;

public class ActivityRoleselectBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Mapped ids start at slot 5 because slots 1 to 4 are filled from layout tags rather than
        // ids. Those slots hold titleText, emptyText, descText and optionLayout, which are exactly
        // the views that get click listeners.
        sViewsWithIds.put(R.id.viewFlipper, 5);
        sViewsWithIds.put(R.id.roleSelectLayout, 6);
        sViewsWithIds.put(R.id.head, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
        sViewsWithIds.put(R.id.baseOnInterestContent, 9);
        sViewsWithIds.put(R.id.recyclerview, 10);
        sViewsWithIds.put(R.id.progressBar2, 11);
        sViewsWithIds.put(R.id.iv_error, 12);
        sViewsWithIds.put(R.id.tv_error, 13);
        sViewsWithIds.put(R.id.btn_refresh, 14);
    }
    public final TextView baseOnInterestContent;
    public final TextView btnRefresh;
    public final TextView descText;
    public final TextView emptyText;
    public final ImageView head;
    /**
     * Bit 0 of mDirtyFlags marks a new presenter and bit 1 marks invalidateAll. The mask 3 in
     * executeBindings tests both bits.
     */
    public final ImageView ivError;    private long mDirtyFlags = -1;
    public final ProgressBar progressBar;
    public final ProgressBar progressBar2;
    public final LinearLayout optionLayout;
    public final RecyclerView recyclerView;
    private final RelativeLayout rootLayout;
    public final LinearLayout roleSelectLayout;
    public final TextView titleText;
    public final TextView tvError;
    public final ViewFlipper viewFlipper;

    public ActivityRoleselectBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.baseOnInterestContent = (TextView) bindings[9];
        this.btnRefresh = (TextView) bindings[14];
        // The four tag-located views have their tags cleared once stored. These are slots 1 to 4,
        // the ones later given click listeners.
        this.descText = (TextView) bindings[3];
        this.descText.setTag(null);
        this.emptyText = (TextView) bindings[2];
        this.emptyText.setTag(null);
        this.head = (ImageView) bindings[7];
        this.ivError = (ImageView) bindings[12];
        this.optionLayout = (LinearLayout) bindings[4];
        this.optionLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[8];
        this.progressBar2 = (ProgressBar) bindings[11];
        this.recyclerView = (RecyclerView) bindings[10];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.roleSelectLayout = (LinearLayout) bindings[6];
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.tvError = (TextView) bindings[13];
        this.viewFlipper = (ViewFlipper) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit. It is kept apart from bit 0, which setPresenter uses.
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
        // Variable id 1 is the presenter. A value that is not a ClickDispatcher throws
        // ClassCastException in the cast, and any other id returns false.
        switch (variableId) {
            case 1: // presenter
                setPresenter((ClickDispatcher) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * handler is created at most once and reused across passes; only its presenter reference is
     * swapped.
     */
    private ClickHandler handler;
    private ClickDispatcher presenter;

    /**
     * The presenter is stored before the bit is set, so the pass queued by requestRebind sees the
     * new value.
     */
    public void setPresenter(ClickDispatcher Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public static ActivityRoleselectBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_roleselect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRoleselectBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.landanex.headline.callback.ClickDispatcher presenter = this.presenter;
        // The listener stays null unless a presenter is present. For example, with dirtyFlags 0x2
        // and presenter null, 0x2 & 3 = 2 passes the second check and all four views get a null
        // listener.
        ClickHandler presenterDispatchClickAndroidViewViewOnClickListener = null;

        // The handler is only built or updated when a flag is set and a presenter exists.
        if ((dirtyFlags & 3) != 0 && presenter != null) {

                if (handler == null) {
                    handler = new ClickHandler();
                }
                presenterDispatchClickAndroidViewViewOnClickListener = handler.withPresenter(presenter);
        }
        // The listeners are written whenever bit 0 or bit 1 is set, even when the listener is
        // null.
        if ((dirtyFlags & 3) != 0) {

            this.descText.setOnClickListener(presenterDispatchClickAndroidViewViewOnClickListener);
            this.emptyText.setOnClickListener(presenterDispatchClickAndroidViewViewOnClickListener);
            this.optionLayout.setOnClickListener(presenterDispatchClickAndroidViewViewOnClickListener);
            this.titleText.setOnClickListener(presenterDispatchClickAndroidViewViewOnClickListener);
        }
    }
    /**
     * Forwards each click to whichever dispatcher withPresenter last stored.
     */
    public static class ClickHandler implements android.view.View.OnClickListener {
        private ClickDispatcher presenter;
        public ClickHandler withPresenter(ClickDispatcher value) {
            this.presenter = value;
            // Returning null for a null dispatcher lets executeBindings install no listener
            // instead of one that would call a null presenter.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is passed on unchanged, so the dispatcher can tell apart the four
            // views that share this listener.
            this.presenter.dispatchClick(arg0);
        }
    }
}
