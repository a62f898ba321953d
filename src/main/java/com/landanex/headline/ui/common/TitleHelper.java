/*
 * Controls a shared title bar inside an activity: the constructor finds its views by id, applies
 * style 4 and makes the back area finish the activity. setStyle then picks one of five fixed
 * combinations of back button, right area, title and content layout, and the remaining methods
 * adjust single parts or swap listeners.
 */
package com.landanex.headline.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;

import java.io.Serializable;

/**
 * 标题栏辅助类
 */
public class TitleHelper implements Serializable {
    /**
     * 序列化id
     */
    private static final long serialVersionUID = 1L;
    /**
     * 启动activity对象
     */
    private Activity activity;
    /**
     * 当前显示样式
     */
    private int currentStyle = 0;
    /**
     * 返回键布局
     */
    private LinearLayout leftBackLayout;

    /**
     * 右侧布局
     */
    private RelativeLayout rightLayout;

    /**
     * 返回键
     */
    private TextView backText;
    /**
     * 右侧按钮
     */
    private TextView rightButton;
    /**
     * 标题
     */
    private TextView titleText;

    /**
     * Only styles 0 and 3 change this layout; other styles leave it as the previous style set it.
     */
    private LinearLayout contentLayout;

    /**
     * 初始化标题栏
     *
     * @param context 调用标题视图的activity
     */
    public TitleHelper(final Context context) {
        // The context must be an Activity, as the cast and every findViewById below depend on it.
        activity = (Activity) context;
        leftBackLayout = (LinearLayout) activity.findViewById(R.id.topBackButtonLayout);
        rightLayout = (RelativeLayout) activity.findViewById(R.id.topRightLayout);
        backText = (TextView) activity.findViewById(R.id.back);
        rightButton = (TextView)activity.findViewById(R.id.topRightButton);
        titleText = (TextView) activity.findViewById(R.id.title);
        contentLayout = (LinearLayout)activity.findViewById(R.id.linearLayout);

        // 设置默认样式
        setStyle(4);

        // 设置默认返回按钮点击事件
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default back behaviour closes the current screen; setBackClickListener replaces
                // it.
                activity.finish();
            }

        });

    }

    /**
     * 设置显示样式
     *
     * @param style 样式
     */
    public void setStyle(int style) {
        currentStyle = style;
        // Hidden parts use INVISIBLE, keeping their space in the bar; for example style 3 then
        // style 2 leaves the content layout invisible, because style 2 does not set it.
        switch (currentStyle) {
            case 0:
                hideBackButton();
                hideRightLayout();
                contentLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);

                break;
            case 1:
                hideBackButton();
                showRightLayout();
                titleText.setVisibility(View.VISIBLE);
                break;
            case 2:
                showBackButton();
                showRightLayout();
                titleText.setVisibility(View.VISIBLE);
                break;
            case 3:
                showBackButton();
                showRightLayout();
                contentLayout.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                break;

            case 4:
                showBackButton();
                hideRightLayout();
                titleText.setVisibility(View.VISIBLE);
                break;
            default:
                // Only 0 to 4 are valid; any other value throws, and setRightAction passes on the
                // same rule.
                throw new IllegalArgumentException("Custom title bar: no such style");
        }
    }
    /**
     * 设置右侧可视
     */
    public void showRightLayout(){
        rightLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 设置右侧透明不可视
     */
    public void hideRightLayout(){
        rightLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * 设置左侧箭头可见
     */
    public void showBackButton(){
        // Does nothing when the activity's layout has no back layout.
        if (leftBackLayout != null)
            leftBackLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 设置左侧箭头透明不可见
     */
    public void hideBackButton(){
        leftBackLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        // Titles over 11 characters switch to 15 sp and may wrap, e.g. a 12-character title; a
        // later shorter title keeps that size and wrapping.
        if(title.length()>11){
            titleText.setTextSize(15);
            titleText.setSingleLine(false);
        }
        titleText.setText(title);
    }
    /**
     * 设置返回点击事件 监听器
     *
     * @param listener 监听器
     */
    public void setBackClickListener(View.OnClickListener listener) {
        // Skipped without a back layout, as in showBackButton.
        if (leftBackLayout != null)

            leftBackLayout.setOnClickListener(listener);
    }


    /**
     * The shop's screens set the title bar's look through this name; the same styles as setStyle.
     */
    public void setRightAction(int style) {
        setStyle(style);
    }

    public View getRightView() {
        // Exposes the right layout itself so callers can fill it or attach listeners.
        return rightLayout;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Same as setBackClickListener.
        setBackClickListener(listener);
    }

    public void setRightVisibility(int visibility) {
        // Takes a View visibility constant, overriding what the current style set until setStyle
        // runs again.
        rightLayout.setVisibility(visibility);
    }

    public void setBackButtonVisibility(int visibility) {
        leftBackLayout.setVisibility(visibility);
    }
}
