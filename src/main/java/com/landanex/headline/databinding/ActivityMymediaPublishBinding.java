/*
 * Binds the views of the activity_mymedia_publish layout to public final fields that callers can
 * use directly. The static table maps each of seventeen view ids to a slot in an 18-element array
 * that mapBindings fills while walking the view tree, and slot 0 holds the root. The class has no
 * variables, so its dirty-flag cycle only sets and clears one bit and never writes to a view. That
 * cycle runs from invalidateAll through requestRebind to executeBindings, with hasPendingBindings
 * in between.
 */
package com.landanex.headline.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.component.EmotionEditorView;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.ui.community.MultiEditView;

public class ActivityMymediaPublishBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are bound, so null is passed straight on to mapBindings.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each key is a resource id and each value is that view's slot in the array built by
        // mapBindings. Slots 1 to 17 are each used once and slot 0 is kept for the root, so the
        // size 18 passed to mapBindings must stay one above the largest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomLayout, 1);
        sViewsWithIds.put(R.id.addImageLayout, 2);
        sViewsWithIds.put(R.id.addmodule, 3);
        sViewsWithIds.put(R.id.addMultiPicture, 4);
        sViewsWithIds.put(R.id.inputImageLayout, 5);
        sViewsWithIds.put(R.id.iconEmoj, 6);
        sViewsWithIds.put(R.id.titleLimit, 7);
        sViewsWithIds.put(R.id.keyboard, 8);
        sViewsWithIds.put(R.id.hideEmoj, 9);
        sViewsWithIds.put(R.id.emotionEditor, 10);
        sViewsWithIds.put(R.id.header, 11);
        sViewsWithIds.put(R.id.scrollView, 12);
        sViewsWithIds.put(R.id.module, 13);
        sViewsWithIds.put(R.id.moduleLine, 14);
        sViewsWithIds.put(R.id.titleEidt, 15);
        sViewsWithIds.put(R.id.contentEdit, 16);
        sViewsWithIds.put(R.id.recyclerview, 17);
    }
    public final LinearLayout addImageLayout;
    public final LinearLayout addModule;
    public final LinearLayout addMultiPicture;
    /**
     * mDirtyFlags starts at -1, which has every bit set, so hasPendingBindings reports true even
     * before the constructor's invalidateAll narrows it to 0x1. It is read and written only while
     * holding the lock on this binding.
     */
    public final LinearLayout bottomLayout;    private long mDirtyFlags = -1;
    public final MultiEditView contentEdit;
    public final EmotionEditorView emotionEditor;
    public final CommonTitleView header;
    public final TextView hideEmoji;
    public final ImageView iconEmoji;
    public final RelativeLayout inputImageLayout;
    public final ImageView keyboard;
    public final TextView module;
    public final View moduleLine;
    public final RecyclerView recyclerView;
    public final ScrollView scrollView;
    public final EditText titleEdit;
    public final TextView titleLimit;
    private final RelativeLayout rootLayout;

    public ActivityMymediaPublishBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A mapped id that is missing from the inflated layout leaves its slot null, so the
        // matching field below is null rather than failing here.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.addImageLayout = (LinearLayout) bindings[2];
        this.addMultiPicture = (LinearLayout) bindings[4];
        this.addModule = (LinearLayout) bindings[3];
        this.bottomLayout = (LinearLayout) bindings[1];
        this.contentEdit = (MultiEditView) bindings[16];
        this.emotionEditor = (EmotionEditorView) bindings[10];
        this.header = (CommonTitleView) bindings[11];
        this.hideEmoji = (TextView) bindings[9];
        this.iconEmoji = (ImageView) bindings[6];
        this.inputImageLayout = (RelativeLayout) bindings[5];
        this.keyboard = (ImageView) bindings[8];
        // The cast must match the type of the layout's root; any other root type throws
        // ClassCastException and stops construction.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.module = (TextView) bindings[13];
        this.moduleLine = (View) bindings[14];
        this.recyclerView = (RecyclerView) bindings[17];
        this.scrollView = (ScrollView) bindings[12];
        this.titleEdit = (EditText) bindings[15];
        this.titleLimit = (TextView) bindings[7];
        // setRootTag links this binding to the root view, and invalidateAll then queues the first
        // pass through executeBindings.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag bit this binding uses, and any non-zero value counts as
            // pending.
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it on this call.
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
        // With no layout variables, every variable id is refused by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public static ActivityMymediaPublishBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must match this layout's tag exactly. A null tag or another layout's tag throws
        // a RuntimeException before any view is cast.
        if (!"layout/activity_mymedia_publish_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMymediaPublishBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock so that an invalidateAll racing with this
        // pass schedules a further rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
