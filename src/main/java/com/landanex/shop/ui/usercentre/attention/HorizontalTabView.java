/*
 * Shows a row of equal-width radio tabs built from a title array, with an indicator line that
 * slides under the checked tab, and reports changes to an optional listener. Titles come from the
 * itemArray attribute or from the second constructor. In both constructors initView must run
 * before buildTabs, because buildTabs fills the RadioGroup that initView finds. The first measure
 * sizes the line; each check change then animates it by the index difference and saves its resting
 * translation for the next move.
 */
package com.landanex.shop.ui.usercentre.attention;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landanex.headline.R;

/**
 * 水平显示的tab布局
 * 
 */
public class HorizontalTabView extends FrameLayout implements Animation.AnimationListener,
RadioGroup.OnCheckedChangeListener
{
    public interface OnTabSelectedListener
    {
        public void onTabSelected(View tabView, int position);
    }

    private View tabLine;
    protected String[] tabTitles;
    protected RadioGroup radioGroup;
    protected OnTabSelectedListener listener;

    private int selectedIndex = 0;//选中的位置
    private int tabWidth;//指示线的宽度
    private int offset;//滑动的偏移

    private boolean animated = true;//是否使用滑动动画

    protected Context context;

    public HorizontalTabView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
        readAttributes(attributeSet);
        initView();
        buildTabs();
    }

    public HorizontalTabView(Context context, String[] tabTitles)
    {
        super(context);
        this.context = context;
        this.tabTitles = tabTitles;
        initView();
        buildTabs();
    }

    private void initView()
    {
        inflate(context, R.layout.layout_toogle_tab, this);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        tabLine = findViewById(R.id.tab_line_view);
    }

    private void readAttributes(AttributeSet attributeSet)
    {
        TypedArray array = context.obtainStyledAttributes(attributeSet,
                R.styleable.HorizontalTabView);
        // The title string-array resource. A value of 0 means none was given, which leaves
        // tabTitles null and builds no tabs.
        int titleId = array.getResourceId(R.styleable.HorizontalTabView_itemArray, 0);
        if (titleId != 0)
        {
            tabTitles = array.getResources().getStringArray(titleId);
        }
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only while tabWidth is still 0, so the line is sized once and later measures keep
        // the first width. With a measured width of 600 and 3 titles, tabWidth is 100 and each tab
        // is 200 wide, so a 50 left margin centres the 100-wide line in the first tab.
        if (tabWidth == 0 && tabTitles != null && tabTitles.length > 0)
        {
            FrameLayout.LayoutParams lineParam = (FrameLayout.LayoutParams) tabLine
                    .getLayoutParams();
            tabWidth = getMeasuredWidth() / (tabTitles.length * 2);
            lineParam.leftMargin = tabWidth / 2;
            lineParam.width = tabWidth;
            tabLine.setLayoutParams(lineParam);
        }
    }

    protected void buildTabs()
    {
        if (tabTitles == null)
        {
            return;
        }
        if (tabTitles.length == 0)
        {
            return;
        }
        // Clears earlier buttons so a rebuild does not append to them; null or empty titles return
        // before this and leave the group as it is.
        radioGroup.removeAllViews();
        for (CharSequence title : tabTitles)
        {
            // The button gets no id here; RadioGroup assigns one to id-less children when they are
            // added, and onCheckedChanged matches that id against checkedId.
            RadioButton radioButton = new RadioButton(context);
            radioButton.setButtonDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(title);
            radioButton.setTextColor(getResources().getColorStateList(
                    R.drawable.selector_tab_text_color));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1);
            radioGroup.addView(radioButton, params);
        }
    }

    protected void moveLine(int index)
    {
        // Translates from the current resting offset by two tabWidths per tab moved, using
        // selectedIndex before it is updated. Moving from tab 0 to tab 2 with tabWidth 100
        // animates from 0 to 400.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                offset, offset + (index - selectedIndex) * 2 * tabWidth, 0,
                0);

        translateAnimation.setDuration(animated ? 300 : 0);
        translateAnimation.setFillEnabled(true);
        // Keeps the line at its end translation, since its layout position never leaves tab 0.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(this);
        tabLine.startAnimation(translateAnimation);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++)
        {
            if (group.getChildAt(i).getId() == checkedId)
            {
                if (listener != null)
                {
                    listener.onTabSelected(radioGroup, i);
                }
                moveLine(i);
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // onCheckedChanged has already stored the new selectedIndex by the time this runs, so
        // offset becomes this move's target: 400 after moving to tab 2 with tabWidth 100, which is
        // where the next animation starts.
        offset = selectedIndex * 2 * tabWidth;
    }
}
