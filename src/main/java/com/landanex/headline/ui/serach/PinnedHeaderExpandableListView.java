/*
 * An ExpandableListView that draws a copy of the current group's header over the rows, so the
 * group title stays pinned while its children scroll. The adapter must implement
 * PinnedHeaderAdapter. On every layout and scroll, the first visible position is split into group
 * and child, getHeaderState picks hidden, pinned or pushed, and configureHeader fills the view at
 * a given alpha. The header is never added as a child: onMeasure sizes it, updateHeader positions
 * it and dispatchDraw paints it after the rows. While it is visible, touches inside its box are
 * consumed instead of reaching the rows underneath.
 */
package com.landanex.headline.ui.serach;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

// 分组头部悬停显示的可展开列表
public class PinnedHeaderExpandableListView extends ExpandableListView  implements AbsListView.OnScrollListener ,ExpandableListView.OnGroupClickListener {

    /**
     * Set by setAdapter through a cast, so any adapter passed in must implement
     * PinnedHeaderAdapter or a ClassCastException is thrown.
     */
    private PinnedHeaderAdapter pinnedAdapter;
    private View headerView;

    /**
     * True when the last updateHeader chose state 1 or 2. It controls both drawing and touch
     * consumption.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    /**
     * Holds the last header state seen in onLayout. It starts at -1, which matches no state, so
     * the first layout with an adapter positions the header.
     */
    private int headerState = -1;

    /**
     * The touch-down point, compared on ACTION_UP to decide whether the gesture was a tap on the
     * header.
     */
    private float touchDownX;
    private float touchDownY;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initListeners();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initListeners();
    }

    public PinnedHeaderExpandableListView(Context context)
    {
        super(context);
        initListeners();
    }

    /**
     * Full-width layout params let measureChild size the header. The fading edge is turned off so
     * it is not painted over the pinned header, and requestLayout remeasures.
     */
    public void setHeaderView(View header)
    {
        this.headerView = header;
        this.headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        if (headerView != null)
        {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    private void initListeners()
    {
        setOnScrollListener(this);
        // Installs this view's own expand/collapse toggle; any later setOnGroupClickListener call
        // replaces it.
        setOnGroupClickListener(this);
    }

    /**
     * 监听Header被点击事件
     */
    private void onHeaderClicked()
    {

    }

    /**
     * Works only while the header is visible, using view-relative coordinates. A down event inside
     * the header box (x ≤ headerWidth, y ≤ headerHeight) is consumed. An up event counts as a
     * header click when it lands inside the box and has moved no more than the header's size. All
     * other events fall through to the list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean consume = false;
        if (headerVisible)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    if (touchDownX <= headerWidth && touchDownY <= headerHeight)
                    {
                        consume = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    float offsetX = Math.abs(x - touchDownX);
                    float offsetY = Math.abs(y - touchDownY);
                    // For example, with a 1080×120 header, a down at (100,50) and an up at
                    // (300,90) lands inside the box with offsets 200 and 40, so the up is
                    // consumed.
                    if (x <= headerWidth && y <= headerHeight && offsetX <= headerWidth
                            && offsetY <= headerHeight)
                    {
                        if (headerView != null)
                        {
                            onHeaderClicked();
                        }
                        consume = true;
                    }
                    break;
            }
        }
        if (!consume)
        {
            consume = super.onTouchEvent(ev);
        }
        return consume;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter)
    {
        super.setAdapter(adapter);
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        // Type 0 is treated as collapsed and type 1 as expanded. The adapter's state is updated
        // before the list expands or collapses, so the redraw that follows sees the new type.
        // Returning true stops the default toggle from running again.
        if (pinnedAdapter.getGroupType(groupPosition) == 0)
        {

            //先更新分组状态
            pinnedAdapter.setGroupExpanded(groupPosition, 1);
            //展开分组
            parent.expandGroup(groupPosition);

        } else if (pinnedAdapter.getGroupType(groupPosition) == 1)
        {
            //先更新分组状态
            pinnedAdapter.setGroupExpanded(groupPosition, 0);
            //收起分组
            parent.collapseGroup(groupPosition);

        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null)
        {
            // Measured with the list's own specs so it takes the list's width. The size is cached
            // for layout and for the touch hit test.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    /**
     * 顶部显示的组的TopMargin改变
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
        int state = pinnedAdapter == null ? headerState : pinnedAdapter.getHeaderState(groupPosition, childPosition);
        // The header is moved back to the top only when the state changes; updateHeader then
        // applies any push offset for state 2.
        if (headerView != null && pinnedAdapter != null && state != headerState)
        {
            headerState = state;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        updateHeader(groupPosition, childPosition);
    }

    public void updateHeader(int groupPosition, int childPosion)
    {
        // Returns early when there is no header, no adapter or no groups, which leaves
        // headerVisible unchanged.
        if (headerView == null || pinnedAdapter == null || ((ExpandableListAdapter) pinnedAdapter).getGroupCount() == 0)
        {
            return;
        }
        int state = pinnedAdapter.getHeaderState(groupPosition, childPosion);
        switch (state)
        {
            // 不显示头部
            case 0:
            {
                headerVisible = false;
                break;
            }

            // 头部固定在顶部
            case 1:
            {
                pinnedAdapter.configureHeader(headerView, groupPosition, childPosion, 255);
                if (headerView.getTop() != 0)
                {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            }

            // 头部被下一组推上去
            case 2:
            {
                // In the pushed state the header slides up with the first row's bottom. For
                // example, with a 120 px header and the row bottom at 90, y = -30 and alpha =
                // 255*90/120 = 191. Once the bottom is at or below 120, the header stays at 0 and
                // fully opaque.
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                // Reads the header's laid-out height for the offset, while the layout call below
                // uses the measured field this.headerHeight.
                int headerHeight = headerView.getHeight();
                int y;
                int alpha;
                if (bottom < headerHeight)
                {
                    y = (bottom - headerHeight);
                    alpha = 255 * (headerHeight + y) / headerHeight;
                } else
                {
                    y = 0;
                    alpha = 255;
                }
                pinnedAdapter.configureHeader(headerView, groupPosition, childPosion, alpha);
                if (headerView.getTop() != y)
                {
                    headerView.layout(0, y, headerWidth, this.headerHeight + y);
                }
                headerVisible = true;
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (headerVisible)
        {
            // Drawn after the rows so it covers them, even though it is not a child of the list.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        long flatPos = getExpandableListPosition(firstVisibleItem);
        // Keeps the header in step between layouts while scrolling.
        updateHeader(ExpandableListView.getPackedPositionGroup(flatPos), ExpandableListView.getPackedPositionChild(flatPos));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * getHeaderState returns 0 for hidden, 1 for pinned and 2 for pushed up. configureHeader
     * receives an alpha from 0 to 255, and group types 0 and 1 drive onGroupClick's expand and
     * collapse.
     */
    public interface PinnedHeaderAdapter
    {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupExpanded(int groupPosition, int i);

        int getGroupType(int groupPosition);  //获取当前group的类型

    }
}
