/*
 * Binds the community publish layout, which holds a header, a scrolling title and content editor,
 * two emoji/keyboard toggle pairs, image areas and an emotion editor, to typed fields; the layout
 * has no data variables. mapBindings fills a sixteen-slot array with the root at 0 and the fifteen
 * id-bearing views at the indexes given in viewsWithIds. The constructor reads each field from its
 * slot, clears the root tag and calls invalidateAll, which sets the single dirty bit that
 * executeBindings later resets.
 */
package com.landanex.headline.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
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

public class ActivityCommunityPublishBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // The slot numbers here must match the indexes the constructor reads. Some fields have
        // names different from their ids: iconEmoji is read from iconEmoj, iconEmoji2 from
        // iconEmoj2, moduleText from module, and titleEdit from titleEidt.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.bottomLayout, 1);
        viewsWithIds.put(R.id.inputImageLayout, 2);
        viewsWithIds.put(R.id.iconEmoj, 3);
        viewsWithIds.put(R.id.keyboard, 4);
        viewsWithIds.put(R.id.addImageLayout, 5);
        viewsWithIds.put(R.id.iconEmoj2, 6);
        viewsWithIds.put(R.id.keyboard2, 7);
        viewsWithIds.put(R.id.emotionEditor, 8);
        viewsWithIds.put(R.id.header, 9);
        viewsWithIds.put(R.id.scrollView, 10);
        viewsWithIds.put(R.id.line, 11);
        viewsWithIds.put(R.id.module, 12);
        viewsWithIds.put(R.id.moduleLine, 13);
        viewsWithIds.put(R.id.titleEidt, 14);
        viewsWithIds.put(R.id.contentEdit, 15);
    }
    // views
    public final RelativeLayout addImageLayout;
    public final LinearLayout bottomLayout;
    public final MultiEditView contentEdit;
    public final EmotionEditorView emotionEditor;
    public final CommonTitleView header;
    public final ImageView iconEmoji;
    public final ImageView iconEmoji2;
    public final RelativeLayout inputImageLayout;
    public final ImageView keyboard;
    public final ImageView keyboard2;
    public final View line;
    private final RelativeLayout rootLayout;
    public final TextView moduleText;
    public final View moduleLine;
    public final ScrollView scrollView;
    public final EditText titleEdit;
    // variables
    private long dirtyFlags = -1L;

    public ActivityCommunityPublishBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Sixteen slots: the root plus the fifteen ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, includes, viewsWithIds);
        this.addImageLayout = (RelativeLayout) bindings[5];
        this.bottomLayout = (LinearLayout) bindings[1];
        // The content editor is at slot 15 and the title field at slot 14, after the header,
        // scroll view and divider lines.
        this.contentEdit = (MultiEditView) bindings[15];
        this.emotionEditor = (EmotionEditorView) bindings[8];
        this.header = (CommonTitleView) bindings[9];
        this.iconEmoji = (ImageView) bindings[3];
        this.iconEmoji2 = (ImageView) bindings[6];
        this.inputImageLayout = (RelativeLayout) bindings[2];
        this.keyboard = (ImageView) bindings[4];
        this.keyboard2 = (ImageView) bindings[7];
        this.line = (View) bindings[11];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Index 0 is the root, typed here as a RelativeLayout; its layout tag is cleared after
        // mapping.
        this.rootLayout.setTag(null);
        this.moduleText = (TextView) bindings[12];
        this.moduleLine = (View) bindings[13];
        this.scrollView = (ScrollView) bindings[10];
        this.titleEdit = (EditText) bindings[14];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only dirty bit; it replaces the initial -1, and requestRebind then
            // schedules executeBindings.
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
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.dirtyFlags;
            // Reading and clearing under the lock keeps a concurrent invalidateAll from being lost.
            this.dirtyFlags = 0;
        }
    }
    public static ActivityCommunityPublishBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's tag is accepted; any other view throws.
        if (!"layout/activity_community_publish_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCommunityPublishBinding(bindingComponent, view);
    }
}
