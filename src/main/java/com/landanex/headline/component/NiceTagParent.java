/*
 * Hosts draggable, clickable tag views laid over a parent area. Every child must be a NiceTagView,
 * and onLayout rebuilds the tagViews array that touch handling hit-tests against. addTag places a
 * tag from its item's centre, nudges it inside the bounds, and skips items already present. With
 * moving enabled, a ViewDragHelper intercepts and drags any visible child, and on release writes
 * the new position into the child's margins. onTouchEvent turns taps and long presses into
 * listener calls, or flips every tag's visibility when sync toggling is on, and passes every event
 * to the drag helper while moving is enabled.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landanex.headline.R;
import com.landanex.headline.bean.tag.TagItem;
import com.landanex.headline.utils.DensityUtils;

public class NiceTagParent extends FrameLayout {

    private ViewDragHelper dragHelper;
    private boolean moveEnabled = false;
    private NiceTagView[] tagViews;
    private boolean syncToggle = false;
    private boolean tagToggle = false;
    /**
     * Set when an ACTION_UP lands on a tag and cleared on each ACTION_DOWN. onTouchEvent sets it
     * before handing the event to the drag helper, so onViewReleased sees it and a tap does not
     * rewrite margins.
     */
    private boolean tagClicked = false;
    /**
     * Down position and time are the reference for the 15 px slop and the 1000 ms long-press
     * threshold.
     */
    private float downX;
    private float downY;
    private long downTime;
    private boolean longPressed = false;
    private OnTagClickListener clickListener;

    public NiceTagParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public NiceTagParent(Context context) {
        super(context);
        initDragHelper();
    }

    public NiceTagParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any visible child can be grabbed; tags hidden by a sync toggle cannot be
                // dragged.
                return child.getVisibility() == View.VISIBLE;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int leftBound = getPaddingLeft();
                int rightBound = getWidth() - child.getWidth() - leftBound;
                // Holds the child inside the padded area: with no padding, a width of 500 and a
                // 100 px child, left stays within 0..400.
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int topBound = getPaddingTop();
                int bottomBound = getHeight() - child.getHeight() - topBound;
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (!tagClicked) {
                    // Copying the dropped position into the margins keeps the tag where it was
                    // released when the FrameLayout lays out again, because it places children by
                    // their margins.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) releasedChild.getLayoutParams();
                    if (params != null)
                        params.setMargins(releasedChild.getLeft(),
                                releasedChild.getTop(), params.rightMargin, params.bottomMargin);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout so the array always matches the current children that the touch
        // code hit-tests.
        tagViews = new NiceTagView[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (!(view instanceof NiceTagView))
                throw new RuntimeException("不能包含非标签控件");
            tagViews[i] = (NiceTagView) view;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag helper may take events away from the child tags only while moving is enabled;
        // otherwise the children receive touches first.
        if (moveEnabled)
            return dragHelper.shouldInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN resets the per-gesture flags and records where and when the gesture started.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tagClicked = false;
            longPressed = false;
            downTime = System.currentTimeMillis();
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A long press is detected only from MOVE events. The finger must stay within 15 px on
            // both axes for at least 1000 ms, and longPressed makes the listener fire once per
            // gesture.
            if (Math.abs(event.getX() - downX) < 15 && Math.abs(event.getY() - downY) < 15
                    && !longPressed && clickListener != null && System.currentTimeMillis() - downTime >= 1000) {
                longPressed = true;
                RectF[] rectFs = new RectF[tagViews.length];
                for (int i = 0; i < tagViews.length; i++) {
                    rectFs[i] = new RectF(tagViews[i].getLeft(), tagViews[i].getTop(),
                            tagViews[i].getRight(), tagViews[i].getBottom());
                    if (rectFs[i].contains(event.getX(), event.getY())) {
                        clickListener.onTagLongClick(tagViews[i]);
                        break;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 15 px of the down point on both axes counts as a tap.
            if (Math.abs(event.getX() - downX) < 15 && Math.abs(event.getY() - downY) < 15) {
                if (syncToggle) {
                    for (int i = 0; i < tagViews.length; i++) {
                        // VISIBLE is 0 and GONE is 8, so |0-8| gives GONE and |8-8| gives VISIBLE,
                        // which flips each tag; an INVISIBLE tag (4) stays at 4.
                        tagViews[i].setVisibility(Math.abs(tagViews[i].getVisibility() - View.GONE));
                    }
                } else if (!longPressed && clickListener != null) {
                    RectF[] rectFs = new RectF[tagViews.length];
                    for (int i = 0; i < tagViews.length; i++) {
                        rectFs[i] = new RectF(tagViews[i].getLeft(), tagViews[i].getTop(),
                                tagViews[i].getRight(), tagViews[i].getBottom());
                        if (rectFs[i].contains(event.getX(), event.getY())) {
                            tagClicked = true;
                            clickListener.onTagClick(tagViews[i]);
                            if (tagToggle)
                                tagViews[i].switchSide();
                            break;
                        }
                    }
                    // No tag was hit, so the tap is reported as a blank click with its coordinates
                    // in this view.
                    if (!tagClicked)
                        clickListener.onBlankClick(this, event.getX(), event.getY());
                }
            }
        }
        // Drag-helper exceptions are caught and printed so one bad event does not stop touch
        // handling. Returning true keeps this view receiving the rest of the gesture.
        try {
            if (moveEnabled)
                dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Duplicates are judged by equals on the TagItem stored under R.id.tag on each child, not by
     * view identity.
     */
    private boolean containsTag(TagItem tagItem) {
        boolean contains = false;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            TagItem t = (TagItem) v.getTag(R.id.tag);
            if (tagItem.equals(t)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Turns the tag's bounds into margins, with padding set to 5 dp. A right-side tag that
     * overflows the width is shifted left by the overflow plus two paddings: width 1000, bounds
     * 900..1100 and padding 10 give 900-1100+1000-20 = 780. A tag above the top moves down by two
     * paddings, and one reaching past the height minus one padding moves up by five paddings.
     */
    private void computeTagPosition(LayoutParams params, Rect rect, boolean left) {
        int padding = DensityUtils.dp2px(getContext(), 5.0F);
        if (left) {
            if (rect.left > 0)
                params.leftMargin = rect.left;
            else
                params.leftMargin = 0;
        } else {
            if (rect.right < getWidth())
                params.leftMargin = rect.left;
            else
                params.leftMargin = rect.left - rect.right + getWidth() - padding * 2;
        }
        if (rect.top < 0)
            params.topMargin = rect.top + padding * 2;
        else if (rect.bottom > getHeight() - padding)
            params.topMargin = rect.top - padding * 5;
        else
            params.topMargin = rect.top;
    }

    public void addTag(NiceTagView tagView) {
        TagItem tagItem = tagView.getTagItem();
        // The item is stored on the view before the duplicate check, so containsTag can find it on
        // this view once it is added.
        tagView.setTag(R.id.tag, tagItem);
        if (!containsTag(tagItem)) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Rect rect = tagView.getTagBounds(tagView.getTagItem().getCenterX(), tagView.getTagItem().getCenterY());
            computeTagPosition(params, rect, tagItem.isLeftTag());
            addView(tagView, params);
            tagView.setTagItem(tagItem);
        }
    }

    public void setMove(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    public void setSyncToogle(boolean syncToogle) {
        this.syncToggle = syncToogle;
    }

    public void setTagToogle(boolean tagToogle) {
        this.tagToggle = tagToogle;
    }

    public void setOnViewClickListener(OnTagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the gestures recognised in onTouchEvent; a long click suppresses the tap click of
     * the same gesture.
     */
    public interface OnTagClickListener {

        boolean onTagLongClick(NiceTagView tagView);

        void onTagClick(NiceTagView tagView);

        void onBlankClick(NiceTagParent parent, float x, float y);
    }

}
