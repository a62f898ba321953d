/*
 * Shows the topic, reply and favorite counts from a CommunityMsgNum in three TextViews, hides each
 * one whose count is not positive, and exposes the surrounding rows and arrows as fields.
 * setMsgNum, also reached through setVariable with id 5, stores the value, sets dirty bit 0x1 and
 * requests a rebind; invalidateAll sets 0x2. When either bit is set, executeBindings reads the
 * three counts, turns each into a decimal string and a VISIBLE/GONE choice, and applies them to
 * the texts. A null msgNum is treated as all counts being zero, so each text reads "0" and is
 * hidden.
 */
package com.landanex.headline.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.community.CommunityMsgNum;

public class ActivityMyCommunityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Slots 1 to 3 are the three count texts, which have no entry here; the id-bearing views
        // take slots 4 to 12.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rl_remind, 4);
        viewsWithIds.put(R.id.iv_arrow_right1, 5);
        viewsWithIds.put(R.id.tv_remind_count, 6);
        viewsWithIds.put(R.id.rl_topic, 7);
        viewsWithIds.put(R.id.iv_arrow_right2, 8);
        viewsWithIds.put(R.id.rl_comment, 9);
        viewsWithIds.put(R.id.iv_arrow_right3, 10);
        viewsWithIds.put(R.id.rl_favorite, 11);
        viewsWithIds.put(R.id.iv_arrow_right4, 12);
    }
    // views
    public final View rootView;
    public final ImageView arrow1;
    public final ImageView arrow2;
    public final ImageView arrow3;
    public final ImageView arrow4;
    private final LinearLayout rootLayout;
    private final TextView topicCountText;
    private final TextView commentCountText;
    private final TextView favoriteCountText;
    public final RelativeLayout commentLayout;
    public final RelativeLayout favoriteLayout;
    public final RelativeLayout remindLayout;
    public final RelativeLayout topicLayout;
    public final TextView remindCountText;
    // variables
    private CommunityMsgNum msgNum;
    /**
     * The constructor's call to invalidateAll replaces -1 with 0x2, so the first execute fills in
     * the texts from the default zeros.
     */
    private long dirtyFlags = -1L;

    public ActivityMyCommunityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root, the three count texts and the nine ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, viewsWithIds);
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        this.arrow1 = (ImageView) bindings[5];
        this.arrow2 = (ImageView) bindings[8];
        this.arrow3 = (ImageView) bindings[10];
        this.arrow4 = (ImageView) bindings[12];
        // Slot 0 again, so this is the same view as rootView, under a second type.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The three count texts are read from slots 1 to 3 and their tags cleared; they stay
        // private because only executeBindings writes them.
        this.topicCountText = (TextView) bindings[1];
        this.topicCountText.setTag(null);
        this.commentCountText = (TextView) bindings[2];
        this.commentCountText.setTag(null);
        this.favoriteCountText = (TextView) bindings[3];
        this.favoriteCountText.setTag(null);
        this.commentLayout = (RelativeLayout) bindings[9];
        this.favoriteLayout = (RelativeLayout) bindings[11];
        this.remindLayout = (RelativeLayout) bindings[4];
        this.topicLayout = (RelativeLayout) bindings[7];
        this.remindCountText = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-invalidation bit, separate from the msgNum bit 0x1.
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
        switch (variableId) {
            // Only id 5 is handled, and the value must be a CommunityMsgNum or the cast throws.
            case 5: // msgNum
                setMsgNum((CommunityMsgNum) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setMsgNum(CommunityMsgNum msgNum) {
        this.msgNum = msgNum;
        synchronized(this) {
            // The bit is set under the lock, observers are notified under id 5, and a rebind is
            // scheduled.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock; everything below uses the copy.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CommunityMsgNum msgNum = this.msgNum;
        // The counts start at 0, which is what they stay when msgNum is null.
        int msgNumFavoriteCount = 0;

        java.lang.String msgNumTopicCountString = null;
        int viewVISIBLEMsgNumTopicCountGt0Integ = 0;
        int msgNumReplyCount = 0;

        java.lang.String msgNumFavoriteCountInt = null;
        java.lang.String msgNumReplyCountInt = null;
        int viewVISIBLEMsgNumFavoriteCountGt0In = 0;

        int msgNumTopicCount = 0;
        int viewVISIBLEMsgNumReplyCountGt0Integ = 0;
        // Either the msgNum bit or the invalidation bit (mask 0x3) causes the counts to be read
        // and applied.
        if ((dirtyFlags & 0x3L) != 0) {



                // When msgNum is null the getters are skipped and all three counts stay 0, so each
                // becomes "0" and is hidden.
                if (msgNum != null) {
                    // read msgNum.getTopicCount()
                    msgNumTopicCount = msgNum.getTopicCount();
                    // read msgNum.getFavoriteCount()
                    msgNumFavoriteCount = msgNum.getFavoriteCount();
                    // read msgNum.getReplyCount()
                    msgNumReplyCount = msgNum.getReplyCount();
                }
                // read String.valueOf(msgNum.getTopicCount())
                msgNumTopicCountString = java.lang.String.valueOf(msgNumTopicCount);
                // read msgNum.getTopicCount() > 0
                boolean integerMsgNumTopicCountGt0 = (msgNumTopicCount) > (0);
                // read String.valueOf(msgNum.getFavoriteCount())
                msgNumFavoriteCountInt = java.lang.String.valueOf(msgNumFavoriteCount);
                // read msgNum.getFavoriteCount() > 0
                boolean intMsgNumFavoriteCountGt0Integ = (msgNumFavoriteCount) > (0);
                // read msgNum.getReplyCount() > 0
                boolean intMsgNumReplyCountGt0Integer = (msgNumReplyCount) > (0);
                // read String.valueOf(msgNum.getReplyCount())
                msgNumReplyCountInt = java.lang.String.valueOf(msgNumReplyCount);
            // These branches record in the local copy of the flags which side of each test was
            // taken: 0x8 or 0x4 for topics, 0x80 or 0x40 for favorites, and 0x20 or 0x10 for
            // replies. The copy is not written back to the field.
            if((dirtyFlags & 0x3L) != 0) {
                if(integerMsgNumTopicCountGt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(intMsgNumFavoriteCountGt0Integ) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(intMsgNumReplyCountGt0Integer) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read msgNum.getTopicCount() > 0 ? View.VISIBLE : View.GONE
                viewVISIBLEMsgNumTopicCountGt0Integ = ((integerMsgNumTopicCountGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read msgNum.getReplyCount() > 0 ? View.VISIBLE : View.GONE
                viewVISIBLEMsgNumReplyCountGt0Integ = ((intMsgNumReplyCountGt0Integer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read msgNum.getFavoriteCount() > 0 ? View.VISIBLE : View.GONE
                viewVISIBLEMsgNumFavoriteCountGt0In = ((intMsgNumFavoriteCountGt0Integ) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // For example, with topicCount 3, replyCount 0 and favoriteCount 12, the topic text
            // reads "3" and is visible, the comment text reads "0" and is gone, and the favorite
            // text reads "12" and is visible. The comment text shows the reply count.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.topicCountText, msgNumTopicCountString);
            this.topicCountText.setVisibility(viewVISIBLEMsgNumTopicCountGt0Integ);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentCountText, msgNumReplyCountInt);
            this.commentCountText.setVisibility(viewVISIBLEMsgNumReplyCountGt0Integ);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteCountText, msgNumFavoriteCountInt);
            this.favoriteCountText.setVisibility(viewVISIBLEMsgNumFavoriteCountGt0In);
        }
    }
    public static ActivityMyCommunityBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout's tag throws rather than being bound.
        if (!"layout/activity_my_community_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyCommunityBinding(bindingComponent, view);
    }
}
