/*
 * A tab strip variant that uses a plain LinearLayout of inflated items instead of a RadioGroup, so
 * selection is tracked by hand in currentTabIndex, starting at -1. selectTab is the single path
 * for a change: it notifies the listener, slides the line from the old index's offset and then
 * marks the new item selected. Each item's click calls selectTab only when the position differs
 * from the current one. The line is a third of the screen wide whatever the tab count, and
 * setSelectTextColor, which the XML constructor and setCurrentTab call but taps do not, recolours
 * the titles.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalTabViewNew extends FrameLayout{
    protected String[] tabTitles;
    protected LinearLayout tabContainer;
    protected OnNewTabCheckedListener tabCheckedListener;
    protected Context context;
    private View tabLineView;
    private int tabWidth;
    /**
     * -1 means no tab is selected yet; tabOffsets.get(-1) falls back to SparseIntArray's default
     * of 0, so the first slide starts at x 0.
     */
    private int currentTabIndex = -1;
    private boolean slideEnabled = true;
    /**
     * Title TextViews in tab order, matching tabContainer's children by index; the listener
     * receives these views, while the selected state is set on the containers.
     */
    private List<TextView> tabViews = new ArrayList<>();
    private SparseIntArray tabOffsets = new SparseIntArray();
    /**
     * Optional drawable ids, one per tab; only the three-argument constructor sets them, and it
     * must do so before buildTabs reads them.
     */
    protected int[] tabIcons;
    public interface OnNewTabCheckedListener {
        void onTabChecked(View view,int position);
    }
    public HorizontalTabViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
        initViews();
        buildTabs();
        // Colours the first title as selected right away, before any layout runs or any tab is
        // selected.
        setSelectTextColor(0);
    }

    public HorizontalTabViewNew(Context context, String[] tabTitles) {
        super(context);
        this.context = context;
        this.tabTitles = tabTitles;
        initViews();
        buildTabs();
    }

    public HorizontalTabViewNew(Context context, int[] icons, String[] tabs) {
        super(context);
        this.context = context;
        this.tabIcons = icons;
        this.tabTitles = tabs;
        initViews();
        buildTabs();
    }

    private void initViews() {
        inflate(context, R.layout.layout_horizontal_toogle_tab, this);
        tabContainer = (LinearLayout)findViewById(R.id.linearLayout);
        tabLineView = findViewById(R.id.tab_line_view);
    }


    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.HorizontalTabView);
        int itemArray =ta.getResourceId(R.styleable.HorizontalTabView_itemArray,0);
        if (itemArray != 0){
            Resources resources = ta.getResources();
            tabTitles = resources.getStringArray(itemArray);
        }
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams params = (LayoutParams) tabLineView.getLayoutParams();
        params.width = tabWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed){
            // Worked example: width 1080 with 4 titles gives itemWidth 270; with tabWidth 360 the
            // offsets are -45, 225, 495 and 765, so the line is wider than each slot and extends
            // past it on both sides.
            final int itemWidth = (int) ((float)getMeasuredWidth() / tabTitles.length);
            for (int i = 0; i < tabTitles.length; i++) {
                int offset = itemWidth * i + (itemWidth - tabWidth) / 2;
                tabOffsets.put(i,offset);
            }
            // Selects the first tab on a changed layout when no valid tab is selected yet, which
            // also calls the listener; otherwise only the line is moved to the current tab.
            if (tabContainer.getChildCount() > 0) {
                if (currentTabIndex < 0 || currentTabIndex >= tabContainer.getChildCount()) {
                    selectTab(0);
                } else {
                    moveLineTo(currentTabIndex);
                }
            }
        }
    }


    protected void buildTabs() {
        if (tabTitles == null || tabTitles.length == 0) return;
        tabContainer.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            // Inflated with no parent, so the root's XML layout params are dropped; the params
            // built below replace them.
            View container = LayoutInflater.from(this.context).inflate(R.layout.layout_horizontal_tab_item,null,false);
            TextView titleView = (TextView) ViewUtils.findView(container,R.id.tv_title);
            titleView.setText(tabTitles[i]);
            // An icon is drawn left of the title only when the array exists, has an entry for this
            // position, and that entry is positive.
            if(tabIcons != null && i < tabIcons.length && tabIcons[i] > 0){
                titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(tabIcons[i]),null,null,null);
            }
            tabViews.add(titleView);
            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it works in this
            // LinearLayout; width 0 with weight 1 makes every slot equal.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            container.measure(0,0);
            int itemWidth = container.getMeasuredWidth();
            // A measured width that onLayout later overwrites with the line offset for this index.
            tabOffsets.put(i,itemWidth);
            // Does not depend on the item or the tab count; it is recomputed on each pass and
            // gives the same value.
            tabWidth = SKGHeadlineApplication.getScreenWidth()/3;
            tabContainer.addView(container,params);
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already current is ignored, so the listener is not
                    // notified twice.
                    if (position != currentTabIndex){
                        selectTab(position);
                    }
                }
            });
        }
    }

    /**
     * Order matters: moveLineTo must read the old currentTabIndex as its start, and
     * setItemSelected then replaces it with position.
     */
    private void selectTab(int position) {
        if(null != tabCheckedListener) {
            tabCheckedListener.onTabChecked(tabViews.get(position),position);
        }
        moveLineTo(position);
        setItemSelected(position);
    }

    protected void moveLineTo(int index) {
        AnimationUtils2.moveHorizontally(tabLineView, tabOffsets.get(currentTabIndex),
                tabOffsets.get(index), slideEnabled ? 300 : 0);
    }

    /**
     * Sets the selected state on the title TextView, whereas setItemSelected sets it on the item
     * container.
     */
    protected void setCurrentItem(int index) {
        View v = tabViews.get(index);
        if (v instanceof  RadioButton) {
            v.setSelected(true);
        }else{
            v.setSelected(true);
        }
    }
    /**
     * Unlike a tap, this calls selectTab even when index is already current, so the listener fires
     * again; it also recolours the titles.
     */
    public void setCurrentTab(int index) {
        if(this.tabTitles == null || index > tabTitles.length) {
            throw new IllegalArgumentException("index is big than tab's length");
        } else {
            this.setCurrentItem(index);
            selectTab(index);
            setSelectTextColor(index);
        }
    }
    /**
     * 设置是否可滑动
     */
    public void setSlide(boolean slide) {
        this.slideEnabled = slide;
    }

    /**
     * 设置每个选择的标题
     */
    public void setTabTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
        buildTabs();
    }
    /**
     * 设置字体颜色
     */
    public void setTabTextColor(int resId) {
        int count = tabViews.size();
        for (int i = 0;  i < count; i++) {
            TextView tab = tabViews.get(i);
            tab.setTextColor(getResources().getColorStateList(resId));
        }

        invalidate();
    }
    /**
     * 设置字体大小
     */
    public void setTabTextSize (float size) {
        int count = tabViews.size();
        for (int i = 0; i < count; i++) {
            TextView tab = tabViews.get(i);
            tab.setTextSize(size);
        }

    }

    public void setTabTextLeftIcon(int[] icon){
        int padding = DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(),5);
        int count = tabViews.size();
        for (int i = 0; i < count; i++) {
            TextView tab = tabViews.get(i);
            tab.setCompoundDrawablePadding(padding);
            tab.setCompoundDrawablesWithIntrinsicBounds(icon[i],0,0,0);
        }
    }

    /**
     * An index that matches no tab, such as -1, turns every title gray.
     */
    public void setSelectTextColor(int index){
        int count = tabViews.size();
        for (int i = 0; i < count; i++) {
            if(index == i){
                tabViews.get(i).setTextColor(getResources().getColor(R.color.red_f2));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.gray_6f));
            }
        }
    }

    /**
     * 设置指示器颜色
     */
    public void setTabLineBackgroundColor(int color) {
        tabLineView.setBackgroundColor(color);
    }
    public void setTabLineBackgroundResource(int resid){
        tabLineView.setBackgroundResource(resid);
    }
    /**
     * 设置当前位置
     */
    protected void setCurrentTabIndex(int index) {
        // Changes only the stored index; nothing is reselected or moved.
        currentTabIndex = index;
    }
    /**
     * 获取当前位置
     */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }
    /**
     * 响应某个位置选择事件
     */
    public void setOnTabCheckedListener(OnNewTabCheckedListener listener) {
        tabCheckedListener = listener;
    }

    private void setItemSelected(int position){
        // Skips deselecting when nothing is selected yet (-1) or when the old index lies past the
        // current children after a rebuild.
        if (this.currentTabIndex > -1 && this.currentTabIndex < tabContainer.getChildCount()){
            tabContainer.getChildAt(currentTabIndex).setSelected(false);
        }
        tabContainer.getChildAt(position).setSelected(true);
        this.currentTabIndex = position;
    }
}
