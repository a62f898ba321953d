/*
 * Binds the item_community_relist layout and fills five text views from one MyCommunity: title,
 * name, time, comment and read each come from the matching getter. photo and commontText are found
 * by id and are not filled here. The constructor reserves one observed field, and onFieldChange
 * sets bit 0 when that field reports a whole-object change; invalidateAll sets bit 1.
 * executeBindings, when either bit is set, reads all five strings at once and writes them
 * together, using null for each when community is null.
 */
package com.landanex.headline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.commnuity.MyCommunity;

public class ItemCommunityRelistBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // photo and commontText take slots 6 and 7 because slots 1 to 5 hold the five text views
        // found through layout tags.
        sViewsWithIds.put(R.id.image_photo, 6);
        sViewsWithIds.put(R.id.text_commont, 7);
    }
    /**
     * community is read once per pass into a local, so all five texts come from the same object.
     */
    private MyCommunity community;
    public final TextView comment;
    public final TextView commontText;    private long mDirtyFlags = -1;
    public final TextView name;
    public final ImageView photo;
    public final TextView read;
    private final RelativeLayout rootLayout;
    private final TextView time;
    public final TextView title;

    public ItemCommunityRelistBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 passed to super reserves one observed local field. That is why onFieldChange
        // handles local field 0.
        super(bindingComponent, root, 1);
        // The size 8 covers the root, the five tagged text views and the two mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.commontText = (TextView) bindings[7];
        this.comment = (TextView) bindings[4];
        this.comment.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.photo = (ImageView) bindings[6];
        this.read = (TextView) bindings[5];
        this.read.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.time = (TextView) bindings[3];
        this.time.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit, kept apart from bit 0, which onFieldChange sets.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is community; a change of the whole object (field id 0) marks its bit.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any other local field or property id is reported as not handled.
        return false;
    }

    public static ItemCommunityRelistBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_community_relist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCommunityRelistBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeCommunityTime = null;
        java.lang.String commentCommunityComment = null;
        java.lang.String nameCommunityName = null;
        com.landanex.headline.bean.commnuity.MyCommunity community = this.community;
        java.lang.String communityRead = null;
        java.lang.String titleCommunityTitle = null;

        // For example, after a field change, dirtyFlags is 0x1 and 0x1 & 3 = 1, so the five
        // getters are called.
        if ((dirtyFlags & 3) != 0) {



                // With no community, the five strings stay null and every text view receives null.
                if (community != null) {
                    // read community.read
                    communityRead = community.getRead();
                    // read community.comment
                    commentCommunityComment = community.getComment();
                    // read community.name
                    nameCommunityName = community.getName();
                    // read community.time
                    timeCommunityTime = community.getTime();
                    // read community.title
                    titleCommunityTitle = community.getTitle();
                }
        }
        // The five writes share the read's flag test, so the views never show values from two
        // different passes.
        if ((dirtyFlags & 3) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.comment, commentCommunityComment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, nameCommunityName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.read, communityRead);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.time, timeCommunityTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleCommunityTitle);
        }
    }
}
