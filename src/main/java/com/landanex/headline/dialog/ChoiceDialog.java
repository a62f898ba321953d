/*
 * Shows a confirmation dialog built from the custom_dialog_update layout, with either one button
 * or a row of two or three buttons. The constructor inflates the layout first; buttonType then
 * picks the button set and binds this dialog as click listener only on the buttons it shows. A
 * type with no matching case keeps the layout's default visibility and binds no buttons. onClick
 * routes each press to whichever listeners were supplied; only the single button dismisses the
 * dialog itself, while the row buttons leave dismissal to their listeners.
 */
package com.landanex.headline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;

public class ChoiceDialog extends Dialog implements View.OnClickListener {

    TwoButtonListener twoButtonListener;
    SingleButtonListener singleButtonListener;
    ThreeButtonListener threeButtonListener;


    public ChoiceDialog(Context context, int buttonType,
                        String title, String msg, TwoButtonListener twoButtonListener, SingleButtonListener singleButtonListener) {
        super(context, R.style.custom_dialog);

        // This must run before the switch, because showSingleButton and the other show methods
        // look up their views in this layout.
        setContentView(R.layout.custom_dialog_update);

        // This constructor handles only types 1 and 2; type 3 works only through the
        // seven-argument constructor.
        switch (buttonType) {
            case 1:
                showSingleButton();
                break;
            case 2:
                showTwoButtons();
                break;
        }

        // A null listener leaves the field null, and onClick then skips that callback.
        if (twoButtonListener != null)
            this.twoButtonListener = twoButtonListener;

        if (singleButtonListener != null)
            this.singleButtonListener = singleButtonListener;

        // When StringUtils.isNotEmpty rejects the text, the view keeps whatever text the layout
        // itself gives it.
        if (StringUtils.isNotEmpty((Object) title)) {
            setTitle(title);
        }
        if (StringUtils.isNotEmpty((Object) msg)) {
            setMessage(msg);
        }
    }
    public ChoiceDialog(Context context, int buttonType,
                        String title, String msg, TwoButtonListener twoButtonListener, SingleButtonListener singleButtonListener,ThreeButtonListener threeButtonListener) {
        super(context, R.style.custom_dialog);

        setContentView(R.layout.custom_dialog_update);

        switch (buttonType) {
            case 1:
                showSingleButton();
                break;
            case 2:
                showTwoButtons();
                break;
            case 3:
                showThreeButtons();
                break;
            default:
                break;
        }

        if (twoButtonListener != null)
            this.twoButtonListener = twoButtonListener;

        if (singleButtonListener != null)
            this.singleButtonListener = singleButtonListener;

        if (threeButtonListener != null)
            this.threeButtonListener = threeButtonListener;

        if (StringUtils.isNotEmpty((Object) title)) {
            setTitle(title);
        }
        if (StringUtils.isNotEmpty((Object) msg)) {
            setMessage(msg);
        }
    }

    public void showTwoButtons() {
        findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.singleBtnLayout).setVisibility(View.GONE);
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
    }

    /**
     * Builds on the two-button row: the third button and its divider line become visible in the
     * same btnLayout, and all three buttons get this dialog as their click listener.
     */
    public void showThreeButtons() {
        findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.dialogThreeBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.dialogLine).setVisibility(View.VISIBLE);
        findViewById(R.id.singleBtnLayout).setVisibility(View.GONE);
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
        findViewById(R.id.dialogThreeBtn).setOnClickListener(this);

    }

    public void showSingleButton() {
        findViewById(R.id.btnLayout).setVisibility(View.GONE);
        findViewById(R.id.singleBtnLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.singBtn).setOnClickListener(this);
    }

    /**
     * Writes into the layout's dialogTitle view rather than the window title that Dialog.setTitle
     * would set.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleBox = (TextView) findViewById(R.id.dialogTitle);
        titleBox.setText(title);
    }

    public void setMessage(CharSequence message) {
        TextView msgBox = (TextView) findViewById(R.id.dialogText);
        msgBox.setText(message);
    }

    /**
     * Only changes the labels. Visibility and click listeners come from the constructor's
     * buttonType, so the matching buttons must already be shown.
     */
    public void setTwoButtonTexts(CharSequence leftText, CharSequence rightText) {
        ((TextView) findViewById(R.id.dialogLeftBtn)).setText(leftText);
        ((TextView) findViewById(R.id.dialogRightBtn)).setText(rightText);
    }

    public void setThreeButtonTexts(CharSequence leftText, CharSequence rightText, CharSequence thirdText) {
        ((TextView) findViewById(R.id.dialogLeftBtn)).setText(leftText);
        ((TextView) findViewById(R.id.dialogRightBtn)).setText(rightText);
        ((TextView) findViewById(R.id.dialogThreeBtn)).setText(thirdText);
    }

    public void setSingleButtonText(CharSequence text) {
        ((TextView) findViewById(R.id.singBtn)).setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is called while the dialog is still showing, and the dialog is
            // dismissed afterwards.
            case R.id.singBtn: {
                if (singleButtonListener != null)
                    singleButtonListener.onConfirmClick(this);
                this.dismiss();
                break;
            }
            // If both a two-button and a three-button listener are set, each receives the click.
            // Nothing is dismissed here, so the listener must close the dialog itself.
            case R.id.dialogLeftBtn: {

                if (twoButtonListener != null)
                    twoButtonListener.onLeftClick(this);
                if (threeButtonListener != null)
                    threeButtonListener.onLeftClick(this);
                break;
            }
            case R.id.dialogRightBtn: {

                if (twoButtonListener != null)
                    twoButtonListener.onRightClick(this);
                if (threeButtonListener != null)
                    threeButtonListener.onRightClick(this);
                break;
            }
            case R.id.dialogThreeBtn :
                threeButtonListener.onThirdClick(this);
                break;
        }
    }

    /**
     * 带单个按钮的对话框点击事件监听器接口
     *
     */
    public static interface SingleButtonListener {
        void onConfirmClick(Dialog choiceDialog);
    }

    /**
     * 带两个按钮的对话框点击事件监听器接口
     *
     */
    public static interface TwoButtonListener {
        void onLeftClick(Dialog choiceDialog);

        void onRightClick(Dialog choiceDialog);
    }

    /**
     * Used only when buttonType is 3 in the seven-argument constructor. Its left and right
     * callbacks fire on the same buttons as TwoButtonListener's.
     */
    public static interface ThreeButtonListener {
        void onLeftClick(Dialog choiceDialog);

        void onRightClick(Dialog choiceDialog);

        void onThirdClick(Dialog choiceDialog);
    }
}
