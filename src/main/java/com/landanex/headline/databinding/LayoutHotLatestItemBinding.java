/*
 * Shows one topic row whose nickname is bound from a BbsTopicView after passing through
 * StringUtils.ellipsizeGbkTo with the argument 4. setTopic sets bit 0x1 and invalidateAll sets bit
 * 0x2. Either one makes executeBindings recompute the nickname and write it. The profile image,
 * title and date views are only located for callers to fill.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;

public class LayoutHotLatestItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_profile, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        // These three views have no expression and are found by id into slots 2 to 4; the nickname
        // TextView is tagged into slot 1.
        sViewsWithIds.put(R.id.tv_date, 4);
    }
    // views
    public final android.widget.TextView dateText;
    public final android.widget.ImageView profileImage;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView nicknameText;
    public final com.landanex.headline.component.SymbolTextView titleText;
    // variables
    private com.landanex.headline.bean.daren.BbsTopicView topic;

    public LayoutHotLatestItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.dateText = (android.widget.TextView) bindings[4];
        this.profileImage = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nicknameText = (android.widget.TextView) bindings[1];
        // The nickname view and the root are the tagged ones, so only their tags are cleared.
        this.nicknameText.setTag(null);
        this.titleText = (com.landanex.headline.component.SymbolTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
        switch (variableId) {
            case 3: // topic
                // Id 3 selects topic; any other id returns false, and an object of the wrong type
                // fails the cast.
                setTopic((com.landanex.headline.bean.daren.BbsTopicView) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setTopic(com.landanex.headline.bean.daren.BbsTopicView topic) {
        this.topic = topic;
        synchronized(this) {
            // Raising 0x1 under the lock pairs with the snapshot in executeBindings, so a topic
            // set mid-pass still gets a later pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.landanex.headline.bean.daren.BbsTopicView topic = this.topic;
        java.lang.String ellipsizeGbkTogetNicknameTopic4 = null;
        java.lang.String getNicknameTopic = null;

        // Only the nickname depends on topic; the 0x3 mask fires for a new topic or a full
        // invalidate alike.
        if ((dirtyFlags & 0x3L) != 0) {



                // When topic is null the nickname stays null, yet StringUtils.ellipsizeGbkTo is
                // still called with it and 4, and its result becomes the displayed text.
                if (topic != null) {
                    // read topic.nickname
                    getNicknameTopic = topic.getNickname();
                }


                // read StringUtils.ellipsizeGbkTo(topic.nickname,4)
                ellipsizeGbkTogetNicknameTopic4 = StringUtils.ellipsizeGbkTo(getNicknameTopic, 4);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // setText goes through TextViewBindingAdapter, which does nothing when the text is the
            // same as before.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, ellipsizeGbkTogetNicknameTopic4);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): topic
        flag 1 (0x2L): null
    flag mapping end*/
    public static LayoutHotLatestItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only views tagged as layout_hot_latest_item pass; others throw RuntimeException.
        if (!"layout/layout_hot_latest_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutHotLatestItemBinding(bindingComponent, view);
    }
}
