/*
 * Shows a two-item menu popup, with "写攻略" and "随手拍" rows split by a thin line, over a backdrop
 * that closes it when tapped. The constructor takes the backdrop layout as the popup's content and
 * then fills the separate popView container with the rows. Only the "随手拍" row navigates, opening
 * the photo browser before closing; the other row and the backdrop only dismiss.
 */
package com.landanex.headline.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.photo.PhotoBrowserActivity;
import com.landanex.headline.utils.DensityUtils;

/**
 * The context is kept so that rows, resources and the started activity can all be created after
 * construction.
 */
public class PhotoChoicePopup extends PopupWindow {
    Context context;
    LinearLayout contentView;

    /**
     * ll_content becomes the whole popup content at the given width and height. Menu rows go into
     * popView instead, so popView is expected to be laid out inside ll_content.
     */
    public PhotoChoicePopup(Context context, LinearLayout ll_content, int width, int height, LinearLayout popView) {
        super(ll_content, width, height);
        this.context = context;
        this.contentView = ll_content;
        //响应触屏事件，点击浮层外隐藏浮层
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        addMenuItems(popView);
    }

    /**
     * Each call appends three more views to popView, so calling it again beyond the constructor
     * would duplicate the rows. Both rows are 50dp high and full width, in order: guide row, 1dp
     * divider, photo row.
     */
    public void addMenuItems(LinearLayout popView) {
        final TextView tv_guide = new TextView(context);
        final TextView tv_photo = new TextView(context);
        tv_guide.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 50)));
        tv_photo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 50)));
        tv_guide.setText("写攻略");
        tv_guide.setTextColor(context.getResources().getColor(R.color.red));
        tv_guide.setGravity(Gravity.CENTER);
        tv_photo.setTextColor(context.getResources().getColor(R.color.red));
        tv_photo.setText("随手拍");
        tv_photo.setGravity(Gravity.CENTER);
        View line = new View(context);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 1));
        line.setLayoutParams(lineParam);
        line.setBackgroundColor(context.getResources().getColor(R.color.line));
        popView.addView(tv_guide);
        popView.addView(line);
        popView.addView(tv_photo);
        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The activity starts before dismiss() so the context is still valid. The "type" extra
        // with value "suishoupai" tells PhotoBrowserActivity which mode to open in.
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PhotoBrowserActivity.class).putExtra("type", "suishoupai"));
                dismiss();
            }
        });
    }

    /**
     * Both overrides only call the superclass.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
}
