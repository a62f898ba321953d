/*
 * Header bar that inflates a shared title layout into itself, keeps references to its left area,
 * right area, their text views and the title, and shows or hides them by one of four style
 * constants. Every constructor ends in the three-argument one, which inflates and applies the
 * style with the left button shown and the right hidden. Callers then set texts, backgrounds and
 * click listeners; hiding uses INVISIBLE, so a hidden button still takes its space in the layout.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.callback.TopButtonListener;

/**
 * 主内容标题栏
 */
public class CommonTitleView extends RelativeLayout {
    /**
     * Last value passed to setTitleStyle; the initial 0 is replaced in the constructor by
     * STYLE_WITHOUT_RIGHT_BUTTON.
     */
    private int style = 0x00000000;
    LinearLayout hideLeftButtonLayout;
    TextView leftButton;
    RelativeLayout hideRightButtonLayout;
    TextView rightButton;
    TextView titleText;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflation must come first: the lookups below search the children it adds, and before it
        // they would all return null.
        inflate(getContext(), R.layout.layout_common_header, this);
        hideLeftButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        hideRightButtonLayout = (RelativeLayout) findViewById(R.id.topRightLayout);
        leftButton = (TextView) findViewById(R.id.back);
        rightButton = (TextView) findViewById(R.id.topRightButton);
        titleText = (TextView) findViewById(R.id.title);
        setTitleStyle(STYLE_WITHOUT_RIGHT_BUTTON);
    }

    /**
     * Each case sets all three parts, so the outcome does not depend on the previous style. The
     * constants are 0, 1, 2 and 4 and are not flags: combining them, e.g. 1 | 4 = 5, hits the
     * default case and throws IllegalArgumentException. The value is stored before the switch
     * runs.
     */
    public void setTitleStyle(int style) {
        this.style = style;
        switch (this.style) {
            case STYLE_WITHOUT_LEFT_BUTTON: {
                hideLeftButton();
                showRightButton();
                titleText.setVisibility(View.VISIBLE);
            }
            break;

            case STYLE_WITHOUT_RIGHT_BUTTON: {
                showLeftButton();
                hideRightButton();
                titleText.setVisibility(View.VISIBLE);
            }
            break;

            // Only this case hides the title, and with GONE rather than INVISIBLE; a later
            // setTitle makes it visible again.
            case STYLE_HIDE_ALL: {
                hideLeftButton();
                hideRightButton();
                titleText.setVisibility(View.GONE);
            }
            break;

            case STYLE_ALL: {
                showLeftButton();
                showRightButton();
                titleText.setVisibility(View.VISIBLE);
            }
            break;

            default:
                throw new IllegalArgumentException(
                        "Custom title bar: no such style");
        }
    }

    public int getStyle() {
        return this.style;
    }

    /**
     * Resolves the string resource, then follows the same length rule as the String overload.
     */
    public void setTitle(int title) {
        setTitle(getContext().getString(title));
    }

    /**
     * Always makes the title visible, even under STYLE_HIDE_ALL. Titles over 11 chars shrink to
     * 15 and may wrap; shorter titles never restore size or single-line, so a later short title
     * keeps the smaller wrapped style. A null title throws on length().
     */
    public void setTitle(String title){
        titleText.setVisibility(View.VISIBLE);
        if(title.length() > 11){
            titleText.setTextSize(15.0f);
            titleText.setSingleLine(false);
        }
        titleText.setText(title);
    }

    /**
     * The listener is attached to the whole left layout, not the text view, so a tap anywhere in
     * it fires; a null listener throws only when tapped.
     */
    public void setLeftButtonOnClick(final TopButtonListener listener) {
        hideLeftButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.OnTopLeftButtonClick(v);
            }
        });
    }

    public void setLeftButtonBackgroundResource(int resid) {
        leftButton.setBackgroundResource(resid);
    }

    public void setTitleClick(OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    public void setRightButtonOnClick(final TopButtonListener listen) {
        hideRightButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listen.OnTopRightButtonClick(v);
            }
        });
    }


    /**
     * Sets the right button's background drawable, not its text.
     */
    public void setRightButton(int resid) {
        rightButton.setBackgroundResource(resid);
    }

    public void setRightButtonColor(int resid) {
        // Expects a color resource id, which is resolved to a color value before use.
        rightButton.setTextColor(getContext().getResources().getColor(resid));
    }

    public void hideLeftButton() {
        hideLeftButtonLayout.setVisibility(View.INVISIBLE);
    }

    public void hideRightButton() {
        hideRightButtonLayout.setVisibility(View.INVISIBLE);
    }

    public void showLeftButton() {
        hideLeftButtonLayout.setVisibility(View.VISIBLE);
    }

    public void showRightButton() {
        hideRightButtonLayout.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setLeftButtonText(int resId) {
        leftButton.setText(resId);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Matched exactly in setTitleStyle; any value other than these four is rejected there.
     */
    public final static int STYLE_WITHOUT_LEFT_BUTTON = 0x00000001;

    public final static int STYLE_WITHOUT_RIGHT_BUTTON = 0x00000004;

    public final static int STYLE_ALL = 0x00000002;

    public final static int STYLE_HIDE_ALL = 0x00000000;
}
