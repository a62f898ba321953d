/*
 * Row of equal-width radio buttons built from string labels, taken from the itemArray attribute or
 * a constructor argument, with an indicator line that slides under the checked tab. Each measure
 * sizes the line to half a tab and centres it in the first tab. A check, by tap or through
 * selectTab, reaches onCheckedChanged, which finds the tab's index, notifies the
 * TabSelectListener, animates the line from the old index and only then records the new one.
 * startOffset, selectedIndex and tabWidth are shared by these steps and must change together.
 */
package com.landanex.shop.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landanex.headline.R;

/**
 * 横向标签
 * 可切换
 *
 */
public class HorizontalTabView extends FrameLayout implements Animation.AnimationListener,RadioGroup.OnCheckedChangeListener{
    protected String[] tabs;
    protected TabSelectListener tabListener;

    protected Context context; //上下文
    protected RadioGroup radioGroup;
    private View indicatorLine; //指示线
    private int tabWidth; //tab宽度
    private int selectedIndex = 0;

    private boolean animated=true;

    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        readAttributes(attrs);
        initViews();
        buildTabs();
    }

    public HorizontalTabView(Context context, String[] tabs) {
        super(context);
        this.context=context;
        this.tabs=tabs;
        initViews();
        buildTabs();
    }

    /**
     * 初始化
     */
    private void initViews(){
    	inflate(context, R.layout.layout_toogle_tab, this);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		indicatorLine = findViewById(R.id.tab_line_view);
    }

    /**
     * 读取属性
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs){
        TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.HorizontalTabView);
        // A resource id of 0 means the attribute is absent; tabs then stay null and buildTabs
        // returns early.
        int resrouceId=a.getResourceId(R.styleable.HorizontalTabView_itemArray, 0);
        if(resrouceId!=0){
            tabs=a.getResources().getStringArray(resrouceId);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// tabWidth is recomputed on every measure, so size and tab-count changes update the
    	// indicator width. With no tabs nothing is computed.
    	if(tabs != null && tabs.length > 0){
    		LayoutParams params = (LayoutParams) indicatorLine.getLayoutParams();
    		// Each tab's share is the measured width divided by the tab count, and the line gets
    		// half of it: with 600 px and 3 tabs the share is 200, so the line is 100 wide with
    		// leftMargin 50 and spans 50–150 inside the first tab.
    		int width = getMeasuredWidth() / (tabs.length * 2);
    		// Params are reset only when the width changes, since setLayoutParams requests another
    		// layout pass.
    		if(width != tabWidth || params.width != width){
    			tabWidth = width;
    			params.leftMargin = tabWidth / 2;
    			params.width = tabWidth;
    			indicatorLine.setLayoutParams(params);
    		}
    	}
    }
    /**
     * 构建导航
     */
    protected void buildTabs(){
        if(tabs==null||tabs.length==0){
            return;
        }
		// Old buttons are cleared so that setTabs replaces the row instead of appending to it.
		radioGroup.removeAllViews();

        for(String e:tabs){
        	RadioButton btn =(RadioButton) LayoutInflater.from(context).inflate(R.layout.layout_tab_radio, null, false);
			btn.setText(e);
			// Width 0, MATCH_PARENT height and weight 1 give every tab an equal share.
			android.widget.RadioGroup.LayoutParams params = new android.widget.RadioGroup.LayoutParams(0, -1, 1f);
			radioGroup.addView(btn, params);
        }
    }
    
	protected void animateIndicator(int index) {
		// 2 × tabWidth is one tab's share, so a move from tab 0 to tab 2 with tabWidth 100 slides
		// from startOffset 0 to 400.
		Animation trans = new TranslateAnimation(
				startOffset, startOffset + (index - selectedIndex) * 2 * tabWidth, 0, 0);
		trans.setDuration(animated?300:0);
		trans.setFillEnabled(true);
		// The translation moves only the drawing, not the layout, so fill-after keeps the line
		// shown at its end position.
		trans.setFillAfter(true);
		trans.setAnimationListener(this);
		indicatorLine.startAnimation(trans);
		
	}

	/**
	 * Pixel offset of the tab the line last slid to. onAnimationStart runs after onCheckedChanged
	 * has stored the new selectedIndex, so it records the end of the running move as the start of
	 * the next one.
	 */
	private int startOffset;
	
    /**
     * 点击选择
     * @param index
     */
    protected void checkTab(int index){
    	// index must be within the child count; children that are not RadioButtons are marked
    	// selected instead of checked.
    	View childView = radioGroup.getChildAt(index);
    	if(childView instanceof RadioButton){
    		((RadioButton) childView).setChecked(true);
    	}else {
			childView.setSelected(true);
		}
    	
    }

    /**
     * 选择了
     * @param index
     */
    public void selectTab(int index){
        if(tabs==null||index>=tabs.length){
            throw new IllegalArgumentException("index is big than tab's length");
        }
        // RadioGroup calls onCheckedChanged for the new check, so this animates and notifies like
        // a tap; a tab that is already checked triggers nothing.
        checkTab(index);
    }

    /**
     * 设置 导航
     * @param tabs
     */
    public void setTabs(String[] tabs){
        this.tabs=tabs;
        buildTabs();

    }
    /**
     * 设置文字颜色
     * @param colorRes
     */
    public void setTabTextColor(int colorRes){
    	// Only buttons that exist now are recoloured; a later setTabs builds buttons with the
    	// layout's own colour.
    	int size = radioGroup.getChildCount();
        for(int i = 0; i < size; ++i) {
        	RadioButton child = (RadioButton) radioGroup.getChildAt(i);
            child.setTextColor(getResources().getColorStateList(colorRes));
        }
    }

    /**
     * 设置背景色
     * @param colorRes
     */
    public void setIndicatorBackground(int colorRes){
    	indicatorLine.setBackgroundResource(colorRes);
    }
    /**
     * 设置监听器
     * @param listener
     */
    public void setTabListener(TabSelectListener listener){
        this.tabListener=listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    	startOffset = selectedIndex * 2 * tabWidth;
    }
    /**
     * 选择监听器
     */
    public interface TabSelectListener{
        /**
         *选择tab
         */
        public void onTabSelected(View tab, int position);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to a tab index by scanning the children; the first child with that
		// id wins.
		for(int i = 0, size = group.getChildCount(); i < size; ++ i) {
			if(group.getChildAt(i).getId() == checkedId) {
				if(tabListener!=null){
					// The listener receives the RadioGroup, not the button, together with the tab
					// index.
					tabListener.onTabSelected(radioGroup, i);
				}
				// Runs before selectedIndex is updated, because animateIndicator measures the move
				// from the old index.
				animateIndicator(i);
				selectedIndex = i;
				break;
			}
		}
	}
}
