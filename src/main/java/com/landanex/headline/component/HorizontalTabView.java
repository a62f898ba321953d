/*
 * A tab strip built as a RadioGroup of equal-width radio buttons, one per title, with an indicator
 * line that slides under the checked tab. Titles come from an XML string-array attribute, a
 * constructor argument or setTabTitles. buildTabs inflates the buttons and keeps the widest one's
 * width in maxTabWidth; onMeasure applies that width to the line, and onLayout turns each slot
 * into a left offset for the line. Checking a button, by touch or setCurrentTab, reaches
 * onCheckedChanged, which notifies the listener, animates the line and only then stores the new
 * currentTabIndex.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DensityUtils;

public class HorizontalTabView extends FrameLayout implements RadioGroup.OnCheckedChangeListener{
    protected String[] tabTitles;
    protected RadioGroup radioGroup;
    protected OnTabCheckedListener tabCheckedListener;
    protected Context context;
    private View tabLineView;
    /**
     * Width of the indicator line; buildTabs only ever raises it and never resets it, so it can
     * stay wide after titles change to shorter ones.
     */
    private int maxTabWidth;
    private int currentTabIndex = 0;
    private boolean slideEnabled = true;
    /**
     * Keyed by tab index; buildTabs first stores measured widths here, and onLayout overwrites
     * them with the line's x offset for each tab.
     */
    private SparseIntArray tabOffsets = new SparseIntArray();
    public interface  OnTabCheckedListener{
        void onTabChecked(View v,int index);
    }
    /**
     * Order matters: attributes supply tabTitles, and initViews creates radioGroup, both of which
     * buildTabs needs.
     */
    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
        initViews();
        buildTabs();
    }

    public HorizontalTabView(Context context,String[] tabTitles) {
        super(context);
        this.context = context;
        this.tabTitles = tabTitles;
        initViews();
        buildTabs();
    }


    private void initViews() {
        // Passing this as root attaches the inflated layout as this FrameLayout's child, so
        // findViewById below can find its views.
        inflate(context, R.layout.layout_toogle_tab, this);
        radioGroup = (RadioGroup)findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        tabLineView = findViewById(R.id.tab_line_view);
    }


    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.HorizontalTabView);
        // A resource id of 0 means no itemArray attribute, so tabTitles stays null and buildTabs
        // adds nothing.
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
        // The line gets the widest tab's width, not the full slot width.
        params.width = maxTabWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && tabTitles != null){
            // Worked example: width 1080 with 3 titles gives itemWidth 360; with maxTabWidth 120,
            // the offsets are 120, 480 and 840, centring the line in each slot.
            final int itemWidth = (int) ((float)getMeasuredWidth() / tabTitles.length);
            for (int i = 0; i < tabTitles.length; i++) {
                int offset = itemWidth * i + (itemWidth - maxTabWidth) / 2;
                tabOffsets.put(i,offset);
            }
            // After each changed layout the line is put at the checked tab's new offset; if no
            // tab is checked yet, checking the first one runs onCheckedChanged, which does so.
            if (tabTitles.length > 0) {
                View current = radioGroup.getChildAt(currentTabIndex);
                if (current instanceof RadioButton && ((RadioButton) current).isChecked()) {
                    moveLineTo(currentTabIndex);
                } else {
                    ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
                }
            }
        }
    }


    protected void buildTabs() {
        if (tabTitles == null || tabTitles.length == 0) return;
        radioGroup.removeAllViews();
        for (int i = 0; i < tabTitles.length; i++) {
            // Inflated with no parent, so the XML root's layout params are dropped; the params
            // built below replace them.
            RadioButton indexTabView = (RadioButton) LayoutInflater.from(context).inflate(R.layout.layout_tab_radio,null,false);
            String title = tabTitles[i];
            indexTabView.setText(title);
            // Width 0 with weight 1 gives every button an equal share of the group's width.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            // measure(0, 0) means UNSPECIFIED in both directions, which yields the button's
            // natural width for its text.
            indexTabView.measure(0,0);
            indexTabView.setGravity(Gravity.CENTER);
            int itemWidth = indexTabView.getMeasuredWidth();
            tabOffsets.put(i,itemWidth);
            // The stored maximum includes 5dp of padding, but each new width is compared without
            // it: at 2px per dp, widths 100 then 105 keep the maximum at 110.
            if (itemWidth > maxTabWidth) {
                maxTabWidth = itemWidth + DensityUtils.dpToPx(context,5);
            }
            radioGroup.addView(indexTabView,params);
        }
    }

    /**
     * Reads currentTabIndex as the start, so it has to run before the index is updated; the
     * duration is 300 when sliding is enabled and 0 otherwise, so the line jumps.
     */
    protected void moveLineTo(int index) {
        AnimationUtils2.moveHorizontally(tabLineView, tabOffsets.get(currentTabIndex),
                tabOffsets.get(index), slideEnabled ? 300 : 0);
    }

    /**
     * Checking a RadioButton goes through the RadioGroup, which calls onCheckedChanged and so
     * moves the line and notifies the listener.
     */
    protected void setCurrentItem(int index) {
        View v = radioGroup.getChildAt(index);
        if (v instanceof  RadioButton) {
            ((RadioButton) v).setChecked(true);
        }else{
            v.setSelected(true);
        }
    }
    public void setCurrentTab(int index) {
        // A null title array is rejected with IllegalArgumentException before any child is
        // touched.
        if(this.tabTitles == null || index > tabTitles.length) {
            throw new IllegalArgumentException("index is big than tab's length");
        } else {
            this.setCurrentItem(index);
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
        // A null or empty array makes buildTabs return early, so the old buttons remain.
        this.tabTitles = tabTitles;
        buildTabs();
    }
    /**
     * 设置字体颜色
     */
    public void setTabTextColor(int resId) {
        // Applies only to buttons that already exist; tabs built later keep their layout's default
        // colour.
        int count = radioGroup.getChildCount();
        for (int i = 0;  i < count; i++) {
            RadioButton tab = (RadioButton) radioGroup.getChildAt(i);
            tab.setTextColor(getResources().getColorStateList(resId));
        }

        invalidate();
    }
    /**
     * 设置字体大小
     */
    public void setTabTextSize (float size) {
        int count = radioGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            RadioButton tab = (RadioButton) radioGroup.getChildAt(i);
            tab.setTextSize(size);
        }

    }

    /**
     * The array is indexed by tab position, so it needs an entry for every tab; the zeros clear
     * the top, right and bottom drawables.
     */
    public void setTabTextLeftIcon(int[] icon){
        int padding = DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(),5);
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton tab = (RadioButton) radioGroup.getChildAt(i);
            tab.setCompoundDrawablePadding(padding);
            tab.setCompoundDrawablesWithIntrinsicBounds(icon[i],0,0,0);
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
        // Changes only the stored index; the checked button and the line stay where they are, but
        // the next moveLineTo starts from this index's offset.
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
    public void setOnTabCheckedListener(OnTabCheckedListener listener) {
        tabCheckedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The checked id is matched against child ids, which RadioGroup assigns to buttons that
        // have none; an id of -1, sent when the check is cleared, matches nothing, so nothing
        // changes.
        int count = radioGroup.getChildCount();
        for (int idx = 0; idx < count; idx++) {
            View tab = radioGroup.getChildAt(idx);
            if (tab.getId() == checkedId) {
                if (null != tabCheckedListener) {
                    tabCheckedListener.onTabChecked(this.radioGroup, idx);
                }
                moveLineTo(idx);
                currentTabIndex = idx;
                break;
            }
        }
    }
}
