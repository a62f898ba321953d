/*
 * Two-bar vote result view. The attribute constructor inflates the layout, sets both bar heights
 * from XML, 30 pixels by default, and stores the bars and four text views in static fields; the
 * static setters then size the bars by percentage and fill the texts. Because the fields are
 * static, every setter acts on the views of the last instance built with that constructor, and
 * calling one before any such instance exists throws.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;

public class ShowVoteView extends LinearLayout {
    
    /**
     * Static, so shared by all instances; each new two-argument construction replaces them.
     */
    private static View voteOneView, voteTwoView;//2条显示占比长度的横线
    
    private float defaultTwoHeight = 30;
    private float defaultOneHeight = 30;
    private float secondWidth = 150;
    private float firstWidth = 150;
    private int colorOne = Color.BLUE;
    private int colorTwo = Color.RED;
    
    private static TextView tvVoteOne, tvVoteTwo;//2条横线的后面显示百分比文字
    
    private static TextView titleOne, titleTwo;//2条横线前面的标题文字
    
    public ShowVoteView(Context context) {
        super(context);
    }
    
    public ShowVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowVoteView);
        if (typedArray != null) {
            // The widths are read but unused here.
            firstWidth = typedArray.getDimension(R.styleable.ShowVoteView_firstWidth, firstWidth);
            secondWidth = typedArray.getDimension(R.styleable.ShowVoteView_secondWidth, secondWidth);
            // getDimension returns pixels, converting dp or sp values from XML.
            defaultOneHeight = typedArray.getDimension(R.styleable.ShowVoteView_defaultOneHeight, defaultOneHeight);
            defaultTwoHeight = typedArray.getDimension(R.styleable.ShowVoteView_defaultTwoHeight, defaultTwoHeight);
        }
        
        View inflate = inflate(context, R.layout.vote_show, this);
        voteOneView = inflate.findViewById(R.id.vote_one);
        voteTwoView = inflate.findViewById(R.id.vote_two);
        tvVoteOne = (TextView) inflate.findViewById(R.id.tv_vote_one);
        tvVoteTwo = (TextView) inflate.findViewById(R.id.tv_vote_two);
         titleOne = (TextView) inflate.findViewById(R.id.tv_vote_title1);
         titleTwo = (TextView) inflate.findViewById(R.id.tv_vote_title2);
        //动态设置第一条横线的高度
        ViewGroup.LayoutParams layoutParams = voteOneView.getLayoutParams();
        // The cast truncates, e.g. 30.7 becomes 30.
        layoutParams.height = (int) defaultOneHeight;
        voteOneView.setLayoutParams(layoutParams);
        //动态设置第二条横线的高度
        ViewGroup.LayoutParams layoutParams1 = voteTwoView.getLayoutParams();
        layoutParams1.height = (int) defaultTwoHeight;
        voteTwoView.setLayoutParams(layoutParams1);
        
    }
    
   
    
    /**
     * This constructor and the one-argument one inflate nothing and leave the static views
     * unchanged.
     */
    public ShowVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }
    
    /**
     * The bar width is percent of textViewWidth, e.g. 40 and 300 gives a 120 pixel bar; the fraction
     * is truncated.
     */
    public static void setVoteOneWidth(double percent, double textViewWidth) {
        ViewGroup.LayoutParams layoutParams = voteOneView.getLayoutParams();
        double vo = percent/100;
        int w = (int) (vo*textViewWidth);
        layoutParams.width = w;
        // Logs the computed width at error level on every call.
        Log.e("tag",layoutParams.width+"========================");
        voteOneView.setLayoutParams(layoutParams);
    }
    
    /**
     * Same rule as setVoteOneWidth for the second bar: 60 and 300 give 180 pixels; over 100
     * percent makes it wider than textViewWidth.
     */
    public static void setVoteTwoWidth(double percent,double textViewWidth) {
        ViewGroup.LayoutParams layoutParams = voteTwoView.getLayoutParams();
        double vo = percent/100;
        int w = (int) (vo*textViewWidth);
        layoutParams.width = w;
        voteTwoView.setLayoutParams(layoutParams);
    }
    
    public static void setTvOneText(String one) {
        tvVoteOne.setText(one);
    }
    
    public static void setTvTwoText(String two) {
        tvVoteTwo.setText(two);
    }

    public static void setTvTitle1(String title) {
        titleOne.setText(title);
    }

    public static void setTvTitle2(String title) {
        titleTwo.setText(title);
    }
}
