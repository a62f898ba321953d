/*
 * Shows a message dialog from the custom_dialog layout, with a confirm area and a close control.
 * Each one calls its optional listener and then dismisses the dialog. When the message is set, the
 * scroll area is measured against the screen width and its height is capped. mode 1 hides the
 * close control, leaving confirm as the only button.
 */
package com.landanex.headline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;

public class MessageDialog extends Dialog implements View.OnClickListener {

    Context context;
    ConfirmListener confirmListener;
    CloseListener closeListener;
    /**
     * Only the value 1 has an effect, hiding the close control; any other value keeps it visible.
     */
    int mode;

    RelativeLayout contentRoot;


    public MessageDialog(Context context, String title, String msg,
                         ConfirmListener confirmListener,
                         CloseListener closeListener, int mode
    ) {
        super(context, R.style.custom_dialog);

        setContentView(R.layout.custom_dialog);
        // This must be set before setMessage runs below, because setMessage reads the display
        // width and converts dp values through this context.
        this.context = context;
        bindClickListeners();
        if (confirmListener != null)
            this.confirmListener = confirmListener;

        if (closeListener != null)
            this.closeListener = closeListener;


        if (StringUtils.isNotEmpty((Object) title)) {
            setTitle(title);
        }
        if (StringUtils.isNotEmpty((Object) msg)) {
            setMessage(msg);
        }

        this.mode = mode;
        if (mode == 1)
            findViewById(R.id.close).setVisibility(View.GONE);


    }


    public void bindClickListeners() {
        // The whole singleBtnLayout takes the confirm click, not just a button inside it.
        findViewById(R.id.singleBtnLayout).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }


    @Override
    public void setTitle(CharSequence title) {
        TextView titleBox = (TextView) findViewById(R.id.dialogTitle);
        titleBox.setText(title);
    }

    public void setMessage(CharSequence message) {
        TextView msgBox = (TextView) findViewById(R.id.dialogText);
        msgBox.setText(message);
//根据内容高度设置自定义虚蚝高度
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        contentRoot = (RelativeLayout) findViewById(R.id.dialogRoot);


        // Measuring the root within the screen width and with UNSPECIFIED height gives the full
        // wrapped content height of the scroll area, which is then compared with the cap.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        contentRoot.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // This only ever shrinks the height. If the measured scroll height is more than 150dp
        // (converted to pixels by DensityUtils.dip2px), the height is set to that cap; shorter
        // content keeps its layout height. params is the scroll view's own LayoutParams object and
        // is changed in place.
        if (scrollView.getMeasuredHeight() > DensityUtils.dip2px(context, 150.0F)) {
            params.height = DensityUtils.dip2px(context, 150.0F);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.singleBtnLayout: {
                if (confirmListener != null)
                    confirmListener.onConfirmClick(this);
                this.dismiss();
                break;
            }
            // Close also dismisses after notifying its listener; in mode 1 it is hidden and cannot
            // be tapped.
            case R.id.close: {
                if (closeListener != null)
                    closeListener.onCloseClick(this);
                this.dismiss();
                break;
            }
        }
    }

    /**
     * 带单个按钮的对话框点击事件监听器接口
     *
     */
    public static interface ConfirmListener {
        void onConfirmClick(Dialog messageDialog);
    }

    public static interface CloseListener {
        void onCloseClick(Dialog messageDialog);
    }


}
